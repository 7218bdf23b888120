/*
 * Takes a list of paths out of version control through an SvnOperations session. It also defines
 * the statuses and node kinds that RemoveAction and RemoveCommandHandler use to decide whether
 * removal is offered.
 */
package talvatra;

import java.util.List;
import java.util.Set;

public final class RemoveCommand implements CommandExecutor {

    public static final Set removableStatuses = CollectionUtils.setOf(
        CollectionUtils.NORMAL, CollectionUtils.MODIFIED, CollectionUtils.CONFLICTED, CollectionUtils.MISSING
    );

    public static final Set removableNodeKinds = SvnNodeKind.setOf(
        SvnNodeKind.MODIFIED, SvnNodeKind.UNCHANGED, SvnNodeKind.MISSING, SvnNodeKind.CONFLICT
    );

    private final List paths;
    private final boolean delete;
    private final boolean force;

    public RemoveCommand(List paths, boolean delete, boolean force) {
        this.paths = paths;
        this.delete = delete;
        this.force = force;
    }

    @Override
    public TaskResult perform(SvnSession client, ActionContext context, ActionProgress progress, ErrorHandler operation, CancelToken cancelToken) {
        log.info("Remove '" + this.paths + "' (delete=" + this.delete + ";force=" + this.force + ")");
        SvnOperations s = client.createSession(context.startOperation(operation, cancelToken));
        // delete=true gives keepLocal=false, so the files are also deleted from disk; delete=false
        // leaves them in place.
        boolean keepLocal = !this.delete;
        s.remove(this.paths, this.force, keepLocal);
        // "Finished" is reported only after remove returns without throwing.
        context.onMessage("Finished");
        return null;
    }
}
