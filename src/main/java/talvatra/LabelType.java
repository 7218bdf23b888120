package talvatra;

/**
 * Where a label is shown, which decides how its text is formatted: as the title of a menu or as
 * an item of one.
 */
public enum LabelType {
    menu,
    menuItem
}
