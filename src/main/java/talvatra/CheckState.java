package talvatra;

/**
 * The check mark of a node in a checkable tree: checked, unchecked, partly checked (some children),
 * or none for a node that cannot be checked.
 */
public enum CheckState {
    CHECKED,
    UNCHECKED,
    PARTIAL,
    NONE;

    public boolean isChecked() {
        return this == CHECKED;
    }
}
