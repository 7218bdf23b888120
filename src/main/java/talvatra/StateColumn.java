package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column of the merge's files showing whether the merge of a file conflicts, in its content or its
 * properties.
 */
public final class StateColumn extends LabelProvider<Object> {
    public StateColumn() {
        super("State");
    }

    @NotNull
    @Override
    public String getText(@Nullable final Object row) {
        if (row == null) {
            return "";
        }
        final MergeItem item = (MergeItem) row;
        return isConflicting(item) ? toText(ConflictStatus.CONFLICTING) : toText(ConflictStatus.MODIFIED);
    }

    /**
     * Whether the merge of the file conflicts in its content or its properties.
     */
    static boolean isConflicting(@NotNull final MergeItem item) {
        return item.getContentStatus() == ConflictStatus.CONFLICTING || item.getPropertiesStatus() == ConflictStatus.CONFLICTING;
    }

    /**
     * The text of the status; empty for none.
     */
    @NotNull
    static String toText(@Nullable final ConflictStatus status) {
        if (status == null) {
            return "";
        }
        return status == ConflictStatus.CONFLICTING ? "Conflict" : "Modified";
    }
}
