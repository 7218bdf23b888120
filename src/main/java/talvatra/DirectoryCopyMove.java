/*
 * Copies or moves one or more working-copy paths to a target within one SVN session. If the
 * target's status kind is DIRECTORY, the target's parent is first added with infinite depth. The
 * sources are then turned into file paths and handed to move or copy in one call, together with
 * whether the target exists on disk.
 */
package talvatra;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class DirectoryCopyMove implements CommandExecutor {
    private final List sources;
    private final RepoPath2 target;
    private final boolean move;

    public DirectoryCopyMove(Collection sources, RepoPath2 target, boolean move) {
        // The sources are copied into a new list, so later changes to the caller's collection do
        // not change what is copied or moved.
        this.sources = new ArrayList(sources);
        this.target = target;
        this.move = move;
    }

    @Override
    public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler errors, CancelToken cancel) {
        log.debug("Copy " + sources + " to " + this.target + " (move=" + this.move + ")");
        SvnOperations operations = session.createSession(context.startOperation(errors, cancel));
        if (SvnStatusCollector.statusKindOf(this.target, session) == SvnNodeKind.DIRECTORY) {
            RepoPath2 t = this.target.getParent(true);
            // The assert is checked only when assertions are enabled; otherwise a null parent is
            // passed straight to add.
            assert t != null;

            operations.add(t, Depth3.INFINITY, false, false, true);
        }

        boolean exists = Files.exists(this.target.toFilePath());
        // With several sources the target must already exist. Example: moving two files to a
        // folder not on disk throws a CacheException naming that path, while a single source to a
        // missing target goes ahead.
        if (this.sources.size() > 1 && !exists) {
            throw new CacheException(this.target.toFilePath() + " is not a directory");
        } else {
            List list = new ArrayList();
            for (RepoPath2 source : (List<RepoPath2>) this.sources) {
                list.add(source.toFilePath());
            }

            if (this.move) {
                operations.move(list, this.target.toFilePath(), false, exists, true, false, null);
            } else {
                operations.copy(list, this.target.toFilePath(), exists, true, false, false, null, null, null);
            }

            return null;
        }
    }
}
