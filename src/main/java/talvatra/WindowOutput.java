package talvatra;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The output panel of a project window: its toolbar above the tree of the window's command
 * output, whose log context and tree the window's actions use once the panel was created.
 */
public final class WindowOutput {
    @NotNull
    private final OutputView view;

    @NotNull
    private final RepositoryContext2 context;

    public WindowOutput(@NotNull LogEnvironment environment, @NotNull Host host, @NotNull RepositoryContext2 context) {
        this.view = new OutputView(environment, host);
        this.context = context;
    }

    /**
     * Creates the panel in the window's shell. Its log context is refreshed as commands start and
     * end in the output window, so the window's Stop follows them.
     */
    @NotNull
    public Control createPanel(@NotNull Composite parent) {
        final Control panel = Tab.createView(view.createTab(null), parent);
        final TreeLogContext logContext = getLogContext();
        final Runnable refresh = () -> ApplicationContext.runLater(logContext::refresh, panel);
        context.getOutputProcessing().addSelectionListener(refresh);
        // Also once the window's actions are registered, so that its Stop starts disabled.
        refresh.run();
        return panel;
    }

    /**
     * The tree of the open output window, in which the commands write; null while it is closed.
     */
    @Nullable
    public SelectableTree getOutputWindowTree() {
        return context.getOutputTree();
    }

    /**
     * The commands running in the output window, by progress, which the window's Stop ends.
     */
    @NotNull
    public Map getActiveProcesses() {
        return context.getActiveProcesses();
    }

    /**
     * The log context of the output; null before the panel was created.
     */
    public TreeLogContext getLogContext() {
        return view.getOutputModel();
    }

    /**
     * The output tree; null before the panel was created.
     */
    public SelectableTree getTree() {
        return view.dockingWindow;
    }

    /**
     * Where a command's progress and result are written in the output tree.
     */
    @NotNull
    public CopyCallback createViewer(@NotNull SinkSource sink) {
        return view.createViewer(sink);
    }
}
