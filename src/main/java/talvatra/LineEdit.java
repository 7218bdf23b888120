package talvatra;

/**
 * An edit the user made in the text of a comparison, applied to a range of rows.
 */
public interface LineEdit {
}
