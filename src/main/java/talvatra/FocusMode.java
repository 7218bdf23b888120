package talvatra;

/**
 * Which part of a diff view takes the focus when the view gets it.
 */
public enum FocusMode {
    /**
     * The pane of the changed (right) text.
     */
    FOCUS_CHANGED_EDITOR
}
