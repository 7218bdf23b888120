package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the log of a revision range, such as the range a merge brought in.
 */
public interface Selection2 {

    /**
     * @param files whether the range belongs to files rather than directories
     */
    void show(@NotNull RevisionRangeSelection range, boolean files, @NotNull DefaultSettings settings, @NotNull ActionContext2 context);
}
