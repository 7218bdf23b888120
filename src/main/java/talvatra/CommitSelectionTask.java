package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Commits the selected entries once the background check is done; when they lie below a tag, the
 * user is asked first.
 */
final class CommitSelectionTask implements TaskResult {
    private final CommitAction owner;
    private final boolean belowTag;
    private final Set entries;

    CommitSelectionTask(@NotNull final CommitAction owner, final boolean belowTag, @NotNull final Set entries) {
        this.owner = owner;
        this.belowTag = belowTag;
        this.entries = entries;
    }

    @Override
    public void execute(@NotNull final ActionContext2 context) {
        if (!belowTag) {
            owner.doCommit(entries, null);
            return;
        }
        // The commit only happens if the user confirms the dialog.
        new CheckboxDialog(null, CommitMessages.tagCommitTitle(), CommitMessages.tagCommitQuestion(), CommitMessages.tagCommitHint(), CommitMessages.tagCommitContinue(), false, context)
                .open(new DeferredCommit(owner, entries, null));
    }
}
