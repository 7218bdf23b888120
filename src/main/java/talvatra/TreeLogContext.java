/*
 * Holds the view and the log, environment, result, layout and command collaborators for a tree
 * log, and answers queries about the current entry, entries, view and processor by searching the
 * view through WorkingCopyTree. Those queries return null or an empty list unless the view
 * selector is absent or in "output" mode. The constructor hooks refresh onto view changes and
 * view-mode changes, so the context reacts to both without callers asking.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TreeLogContext extends AbstractContext {

    private final LogEnvironment logEnvironment;
    private final SvnEnvironmentFactory environmentFactory;
    private final ResultSink resultSink;
    private final LayoutProvider layoutProvider;
    private final CommandRunner2 commandRunner;
    private final CopyableTreeView view;
    private final ViewModeProvider viewSelector;
    private final Edition edition;

    public TreeLogContext(@NotNull CopyableTreeView view,
                                 @NotNull LogEnvironment logEnvironment,
                                 @NotNull SvnEnvironmentFactory environmentFactory,
                                 @NotNull ResultSink resultSink,
                                 @NotNull LayoutProvider layoutProvider,
                                 @NotNull CommandRunner2 commandRunner,
                                 ViewModeProvider viewSelector,
                                 Edition edition) {
        this.view = view;
        this.viewSelector = viewSelector;
        this.edition = edition;
        this.layoutProvider = layoutProvider;
        this.commandRunner = commandRunner;
        this.resultSink = resultSink;
        this.logEnvironment = logEnvironment;
        this.environmentFactory = environmentFactory;

        // Refresh automatically on changes
        view.addAfterChangeHook((Runnable) this::refresh);

        // The selector is optional; without it no mode listener is registered and isOutputView
        // treats the context as output.
        if (viewSelector != null) {
            viewSelector.addListener(this::refresh);
        }
    }

    @NotNull
    public ProcessingCallback createProcessingCallback() {
        // Wraps setProcessing so that each call is posted with runLater against the view rather
        // than applied in the caller's thread.
        ProcessingCallback internal = (processing) -> {
            ApplicationContext.runLater(() -> setProcessing(processing), view);
        };
        return internal;
    }

    public boolean isOutputView() {
        // Example: a selector reporting mode "output" gives true, any other mode or a null mode
        // gives false, and no selector at all gives true.
        return viewSelector == null
               || "output".equals(viewSelector.getViewMode());
    }

    @Nullable
    public ChangeEvent getCurrentEntry() {
        if (!isOutputView()) {
            return null;
        }

        return WorkingCopyTree.findCurrentEntry(view);
    }

    public List getEntries(boolean something) {
        if (!isOutputView()) {
            return Collections.emptyList();
        }

        // The flag is passed through unchanged to WorkingCopyTree.findEntries.
        return WorkingCopyTree.findEntries(view, something);
    }

    @Nullable
    public LogView getCurrentView() {
        if (!isOutputView()) {
            return null;
        }

        return WorkingCopyTree.findCurrentView(view);
    }

    @Nullable
    public CopyCallback getProcessor() {
        if (!isOutputView()) {
            return null;
        }

        return WorkingCopyTree.findProcessor(view);
    }

    public LogEnvironment getEnvironment() {
        return logEnvironment;
    }

    public SvnEnvironmentFactory getEnvironmentFactory() {
        return environmentFactory;
    }

    public ResultSink getResultSink() {
        return resultSink;
    }

    public LayoutProvider getLayoutProvider() {
        return layoutProvider;
    }

    public CommandRunner2 getCommandRunner() {
        return commandRunner;
    }

    public Edition getEdition() {
        return edition;
    }
}
