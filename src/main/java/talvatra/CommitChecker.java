package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Checks a commit before it starts, possibly on a tab of its own in the commit dialog.
 */
public interface CommitChecker {
    /**
     * The tab shown before the other commit pages, or null when the checker has none.
     */
    @Nullable
    CompareTab getPrimaryTab();

    /**
     * Shows the given commit options in the checker's controls.
     */
    void bind(CommitOptionsState options);

    /**
     * Stores the checker's choices into the commit options before the commit runs.
     */
    void apply(CommitOptionsState options);
}
