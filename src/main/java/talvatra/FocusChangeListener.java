package talvatra;

/**
 * Told when the focused component of a view, such as its view mode, changes.
 */
public interface FocusChangeListener {

    void focusedComponentChanged();
}
