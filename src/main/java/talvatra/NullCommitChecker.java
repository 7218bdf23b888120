package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * The checker of a commit whose pre-commit hook script is disabled: with the hook off there is
 * nothing to check, so it shows no tab and leaves the options as the user set them.
 */
final class NullCommitChecker implements CommitChecker {

    @Nullable
    @Override
    public CompareTab getPrimaryTab() {
        return null;
    }

    @Override
    public void bind(CommitOptionsState options) {
        // The hook is disabled: no controls show the options.
    }

    @Override
    public void apply(CommitOptionsState options) {
        // The hook is disabled: no choices to store.
    }
}
