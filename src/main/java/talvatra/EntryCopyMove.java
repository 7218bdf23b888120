/*
 * Copies or moves a single working-copy entry to a target path within one SVN session. It works
 * out a virtual flag, marks both repository paths in the progress with infinite depth, and then
 * calls move or copy with a one-element source list. fileStatuses is the state set that the rename
 * action and the rename command test against.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

public final class EntryCopyMove implements CommandExecutor {
    /**
     * Read by RenameOperation and RenameCommand when they decide whether rename is offered.
     */
    public static final Set fileStatuses = CollectionUtils.EMPTY_STATES;
    private final RepoPath2 source;
    private final RepoPath2 target;
    private final boolean move;

    public EntryCopyMove(RepoPath2 source, RepoPath2 target, boolean move) {
        this.source = source;
        this.target = target;
        this.move = move;
    }

    @Override
    public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler errors, CancelToken cancel) {
        SvnOperations operations = session.createSession(context.startOperation(errors, cancel));
        Path t = this.source.toFilePath();
        Path t2 = this.target.toFilePath();
        // True only when the target is a different path that is already a regular file. Example:
        // a.txt to an existing b.txt gives true, while an identical path or a missing target gives
        // false.
        boolean virtual = !Objects.equals(t, t2) && FileSystemUtils.isRegularFile(t2, true);
        log.debug("Copy " + this.source + " to " + this.target + " (move=" + this.move + ";virtual=" + virtual + ")");
        // Both source and target are marked, so the progress covers each side of the operation.
        progress.markWithKind(this.source, Depth3.INFINITY);
        progress.markWithKind(this.target, Depth3.INFINITY);
        if (this.move) {
            operations.move(Collections.singletonList(t), t2, true, false, true, virtual, null);
        } else {
            operations.copy(Collections.singletonList(t), t2, false, true, false, virtual, null, null, null);
        }

        return null;
    }
}
