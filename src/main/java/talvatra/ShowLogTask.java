package talvatra;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Action that shows the log of the current entry of a tree log, at the entry's URL and revision.
 */
public final class ShowLogTask extends BaseTask {
    @NotNull
    private final LogSession2 session;

    @NotNull
    public static ShowLogTask create(@NotNull TreeLogContext ctx, @NotNull LogSession2 session, @NotNull ActionContext2 actionContext) {
        return new ShowLogTask(ctx, session);
    }

    private ShowLogTask(@NotNull TreeLogContext ctx, @NotNull LogSession2 session) {
        super(ctx);
        this.session = session;
        updateState();
    }

    @Override
    protected boolean canRun(@NotNull Object context) {
        final TreeLogContext ctx = (TreeLogContext) context;
        if (ctx.isBusy()) {
            return false;
        }
        final ChangeEvent entry = ctx.getCurrentEntry();
        return entry != null && entry.getUrl() != null && entry.getRevision() != null;
    }

    @Override
    protected void execute(@NotNull Object context) {
        final ChangeEvent entry = (ChangeEvent) Preconditions.checkNotNull(((TreeLogContext) context).getCurrentEntry());
        final SvnUrl url = entry.getUrl();
        final RevisionRangeSelection range = new RevisionRangeSelection(new PathRevision(url, entry.getRevision()), url, url, url);
        LogDialog.open(range, Collections.emptyList(), null, session, false, null, session.getEnvironment().getRepositoryState());
    }
}
