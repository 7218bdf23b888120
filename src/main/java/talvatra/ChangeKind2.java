/*
 * Defines a fixed set of change kinds as singleton constants, each carrying a text label that
 * toString returns; callers compare kinds by identity, as TreeLogListener does with
 * UPDATE_MODIFIED.
 */
package talvatra;

public final class ChangeKind2 {

    /**
     * Each constant is created once here; the listener maps notify actions onto them, folding all
     * three property actions into PROPERTY_CHANGE and tree conflicts and patches into
     * UPDATE_MODIFIED.
     */
    public static final ChangeKind2 ADD = new ChangeKind2("add");
    public static final ChangeKind2 COMMIT_ADDED = new ChangeKind2("commit-added");
    public static final ChangeKind2 COMMIT_COPIED = new ChangeKind2("commit-copied");
    public static final ChangeKind2 COMMIT_DELETED = new ChangeKind2("commit-deleted");
    public static final ChangeKind2 COMMIT_MODIFIED = new ChangeKind2("commit-modified");
    public static final ChangeKind2 COMMIT_REPLACED = new ChangeKind2("commit-replaced");
    public static final ChangeKind2 COPY = new ChangeKind2("copy");
    public static final ChangeKind2 REMOVED = new ChangeKind2("removed");
    public static final ChangeKind2 LOCKED = new ChangeKind2("locked");
    public static final ChangeKind2 MODIFIED = new ChangeKind2("modified");
    public static final ChangeKind2 PROPERTY_CHANGE = new ChangeKind2("property-change");
    public static final ChangeKind2 REVERT = new ChangeKind2("revert");
    public static final ChangeKind2 RESOLVED = new ChangeKind2("resolved");
    public static final ChangeKind2 UNLOCKED = new ChangeKind2("unlocked");
    public static final ChangeKind2 UPDATE_ADD = new ChangeKind2("update-add");
    public static final ChangeKind2 UPDATE_DELETE = new ChangeKind2("update-delete");
    public static final ChangeKind2 UPDATE_MODIFIED = new ChangeKind2("update-modified");
    public static final ChangeKind2 UPGRADE = new ChangeKind2("upgrade");

    private final String label;

    /**
     * Private, so no instances beyond these constants exist and reference equality is enough to
     * compare kinds.
     */
    private ChangeKind2(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
