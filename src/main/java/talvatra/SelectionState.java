package talvatra;

/**
 * What is selected in a view, kept so that the selection can be restored after the view's content
 * changed.
 */
public interface SelectionState {
}
