/*
 * Relocates the working copy at target from one repository URL to another and then records the
 * move in RelocateHistory, so later relocate dialogs can offer it.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class RelocateCommand implements CommandExecutor {
    private final RepoPath2 target;
    private final SvnUrl fromUrl;
    private final SvnUrl toUrl;
    private final RelocateHistory history;
    private final TagBranchLayout options;
    private final NodeIndex listener;

    public RelocateCommand(RepoPath2 target, SvnUrl fromUrl, SvnUrl toUrl, RelocateHistory history, @Nullable TagBranchLayout options, @Nullable NodeIndex listener) {
        this.target = target;
        this.fromUrl = fromUrl;
        this.toUrl = toUrl;
        this.history = history;
        this.options = options;
        this.listener = listener;
    }

    /**
     * The steps run in order: relocate, record the pair in history, and then, only when a layout
     * was supplied, relocate the subtree through SwitchOperation with the listener. If relocate
     * throws, nothing is recorded. After a successful run the target is marked in progress and the
     * method returns null.
     */
    @Override
    @Nullable
    public TaskResult perform(SvnSession client, ActionContext context, ActionProgress progress, ErrorHandler operation, CancelToken cancelToken) {
        log.info("Relocating " + this.target + " to " + this.toUrl);
        client.createSession(context.startOperation(operation, (CancelToken)null)).relocate(this.fromUrl, this.toUrl, this.target.toFilePath(), true);
        this.history.recordRelocation(this.fromUrl, this.toUrl);
        if (this.options != null) {
            SwitchOperation.relocateSubtree(this.fromUrl, this.toUrl, this.options, this.listener);
        }

        progress.markAdded(this.target);
        return null;
    }
}
