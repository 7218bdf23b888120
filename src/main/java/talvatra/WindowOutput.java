package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The output panel of a project window: its toolbar above the tree of the window's command
 * output, whose log context and tree the window's actions use once the panel was created.
 */
public final class WindowOutput {
    @NotNull
    private final OutputView view;

    public WindowOutput(@NotNull LogEnvironment environment, @NotNull Host host) {
        this.view = new OutputView(environment, host);
    }

    /**
     * Creates the panel in the window's shell.
     */
    @NotNull
    public Control createPanel(@NotNull Composite parent) {
        return Tab.createView(view.createTab(null), parent);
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
