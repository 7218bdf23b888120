/*
 * Tree walk listener that aborts a command when the working copy has local changes. For each
 * directory that doesn't inherit its lock info and each file without a lock, it reads the entry's
 * local changes and throws AuthCancelledException when a versioned entry has any.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

class LocalChangesGuard extends NullTreeWalkListener {
    final MergeCommand command;

    LocalChangesGuard(MergeCommand command) {
        this.command = command;
    }

    @Override
    public void onLockInfo(DirStatus status) {
        if (status.isInherited())
            return;

        failOnLocalChanges(status, DirLocalChanges.of(status).get());
    }

    @Override
    public void onStatus(FileStatus status) {
        if (status.hasLock())
            return;

        failOnLocalChanges(status, FileLocalChanges.of(status).get());
    }

    private void failOnLocalChanges(EntryStatus status, @Nullable LocalChanges changes) {
        // Entries with no change information pass without a check.
        if (changes == null)
            return;

        if (!status.isUnversioned() && changes.hasChanges()) {
            throw new AuthCancelledException("Command aborted because of working copy changes.");
        }
    }
}
