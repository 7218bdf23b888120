package talvatra;

/**
 * Where a text of the user interface is shown, for its translation.
 */
public enum UiTextKind {
    menu,
    menuItem,
    tableColumn
}
