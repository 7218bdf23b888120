/*
 * Maps a repository entry's change status to one of five shared, labelled change kinds. The
 * instances form a closed set that callers can compare by identity, and toString prints the label.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public final class ChangeKind3 {
    public static final ChangeKind3 ADDED = new ChangeKind3("Added");
    public static final ChangeKind3 COPIED = new ChangeKind3("Copied");
    public static final ChangeKind3 DELETED = new ChangeKind3("Deleted");
    public static final ChangeKind3 REPLACED = new ChangeKind3("Replaced");
    public static final ChangeKind3 MODIFIED = new ChangeKind3("Modified");
    private final String label;

    /**
     * Picks the shared constant that matches the entry's ChangeStatus. An ADD whose entry has a
     * non-null label becomes COPIED rather than ADDED. Any other status reaches
     * Preconditions.check(false), and null is returned only if that call comes back.
     */
    @Nullable
    public static ChangeKind3 fromEntry(RepositoryEntry entry) {
        ChangeStatus kind = entry.getKind();
        switch (kind) {
            case ADD:
                // an addition with a copy source counts as a copy
                return entry.getLabel() != null ? COPIED : ADDED;
            case DELETE:
                return DELETED;
            case REPLACE:
                return REPLACED;
            case MODIFY:
                return MODIFIED;
            default:
                Preconditions.check(false);
                return null;
        }
    }

    /**
     * The constructor is private and the class is final, so the five constants above are the only
     * instances.
     */
    private ChangeKind3(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
