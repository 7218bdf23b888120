package talvatra;

import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The compare action of the compare-URLs dialog: compares the two sides of the selected file of
 * the diff tree. Disabled while the dialog refreshes the tree or no file is selected.
 */
final class CompareTreePage extends AbstractProgressTask {
    @NotNull
    private final CompareController controller;
    @NotNull
    private final CompareEnvironment environment;
    @NotNull
    private final ResultSink resultSink;
    @NotNull
    private final SvnEnvironmentFactory environmentFactory;
    @NotNull
    private final FrameFactory frameFactory;
    @NotNull
    private final ActionContext2 actionContext;

    CompareTreePage(@NotNull CompareController controller, @NotNull CompareEnvironment environment, @NotNull ResultSink resultSink,
                    @NotNull SvnEnvironmentFactory environmentFactory, @NotNull FrameFactory frameFactory, @NotNull ActionContext2 actionContext,
                    @NotNull Shell shell, @NotNull DepthFilter depthFilter, @NotNull Executor executor) {
        this.controller = controller;
        this.environment = environment;
        this.resultSink = resultSink;
        this.environmentFactory = environmentFactory;
        this.frameFactory = frameFactory;
        this.actionContext = actionContext;
        controller.addListener(this::updateState);
        controller.getTable().addSelectionListener(this::updateState);
        updateState();
    }

    @Override
    protected boolean computeEnabled() {
        return !controller.isBusy() && getSelectedPair() != null;
    }

    @Override
    protected void execute() {
        final DiffPair pair = getSelectedPair();
        if (pair == null) {
            return;
        }
        resultSink.submit(new CompareFilesTask(pair.getLeft(), pair.getRight(), environment, environmentFactory.createSvnEnvironment(),
                actionContext, frameFactory));
    }

    @Nullable
    private DiffPair getSelectedPair() {
        final Object selected = controller.getTable().getSelectedItem();
        return selected instanceof DiffFileNode node ? node.getPair() : null;
    }
}
