/*
 * Action on a single browser node that opens its revision graph. create returns null when the
 * refresher's environment is unavailable, and the action is enabled only while one item is
 * selected. Running it submits a ContextualActionRunner to the model's command runner, which later
 * also receives the graph builder. The runner reads the model, log environment, application and
 * frame factory back from this command's fields.
 */
package talvatra;

import com.miratra.sc.application.Application;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileRevisionCommand extends HeadOnlyAction {

    final FrameFactory resultSink;
    final LogEnvironment sourceSpec;
    final Application displayOptions;
    final RepositoryBrowserModel context;

    @Nullable
    public static FileRevisionCommand create(@NotNull TreeRefresher refresher, RepositoryBrowserModel context, LogEnvironment sourceSpec, Application displayOptions, FrameFactory resultSink) {
        if (!refresher.getEnvironment().isAvailable()) {
            return null;
        }
        return new FileRevisionCommand(refresher, context, sourceSpec, displayOptions, resultSink);
    }

    private FileRevisionCommand(@NotNull TreeRefresher refresher, RepositoryBrowserModel context, @NotNull LogEnvironment sourceSpec, @NotNull Application displayOptions, @NotNull FrameFactory resultSink) {
        super(refresher);
        this.context = context;
        this.sourceSpec = sourceSpec;
        this.displayOptions = displayOptions;
        this.resultSink = resultSink;
        updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher data) {
        if (!super.isEnabledForItem(data)) {
            return false;
        }
        return data.getSingleItem() != null;
    }

    protected void runAction(@NotNull TreeRefresher data) {
        BrowserNode node = Preconditions.checkNotNull(data.getSingleItem());
        SvnUrl url = node.getUrl();
        // True only for SvnNode instances; ContextualActionRunner passes the negation to the
        // revision graph layout.
        boolean forced = node instanceof SvnNode;
        RepositoryContext context = this.context.getContext();
        SvnContext contextSource = this.context.createSvnEnvironment();
        ResultSink runner = this.context.getCommandRunner();
        // The same SvnContext serves as both the task's environment and the one the graph builder
        // uses, and the same runner both runs this task and queues the builder.
        runner.submit(new ContextualActionRunner(this, contextSource, this.context.getPreferences(), context, forced, url, runner, contextSource));
    }

    @Override
    protected void execute(@NotNull Object item) {
        runAction((TreeRefresher) item);
    }

    @Override
    protected boolean isEnabled(@NotNull Object item) {
        return isEnabledForItem((TreeRefresher) item);
    }
}
