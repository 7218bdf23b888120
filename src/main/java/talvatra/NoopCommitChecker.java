package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * The checker of a commit that runs no checks: it has no tab and leaves the options as they are.
 */
final class NoopCommitChecker implements CommitChecker {

    @Nullable
    @Override
    public CompareTab getPrimaryTab() {
        return null;
    }

    @Override
    public void bind(CommitOptionsState options) {
        // No controls to show the options in.
    }

    @Override
    public void apply(CommitOptionsState options) {
        // No choices to store.
    }
}
