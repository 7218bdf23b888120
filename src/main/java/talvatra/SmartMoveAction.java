/*
 * Table action that compares the two files of the selected move pair. It takes the source and
 * target paths of the pair's current candidate. It wraps a CompareFilesOperation in a
 * SimpleCommandRunner with a new SVN environment and submits that runner to the result queue. The
 * action is runnable whenever exactly one pair is reported as selected.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

final class SmartMoveAction extends ItemListController {

    private final CompareContext context;
    private final ResultSink queue;
    private final SvnEnvironmentFactory environmentFactory;
    private final ActionContext2 errorHandler;
    private final FrameFactory frameFactory;
    private final Application fileFilter;
    private final Executor executor;

    public SmartMoveAction(@NotNull CompareItem items, CompareContext context, ResultSink queue, SvnEnvironmentFactory environmentFactory, ActionContext2 errorHandler, FrameFactory frameFactory, Application fileFilter, Executor executor) {
        super(items);
        this.context = context;
        this.queue = queue;
        this.environmentFactory = environmentFactory;
        this.errorHandler = errorHandler;
        this.frameFactory = frameFactory;
        this.fileFilter = fileFilter;
        this.executor = executor;
        // initialize runs before setName here, while AlternativeSelectAction uses the reverse
        // order.
        this.initialize();
        this.setName(MoveDetectionTexts.getCompareLabel());
    }

    @Override
    protected boolean isRunnable(@NotNull CompareItem items) {
        if (!super.isRunnable(items)) {
            return false;
        } else {
            MovePair mf = (MovePair)items.getSelected();
            // Unlike the alternatives action, a pair with a single candidate can still be
            // compared.
            return mf != null;
        }
    }

    protected void runSmartMove(@NotNull CompareItem items) {
        MovePair mf = (MovePair)items.getSelected();
        if (mf == null) {
            return;
        }

        // Both paths come from the pair's current target, so picking an alternative changes what
        // gets compared.
        RepoPath2 file1 = mf.getTarget().getSource();
        RepoPath2 file2 = mf.getTarget().getTarget();

        // A fresh SVN environment is created for each comparison and handed to the runner.
        SimpleCommandRunner cmd = SimpleCommandRunner.create(new CompareFilesOperation(file1, file2, this.context, environmentFactory, errorHandler, frameFactory, fileFilter), environmentFactory.createSvnEnvironment(), errorHandler);
        // The runner is submitted to the queue and not run on the calling thread.
        queue.submit(cmd);
    }

    @Override
    protected void execute(@NotNull Object obj) {
        this.runSmartMove((CompareItem)obj);
    }

    @Override
    protected boolean isRunnable(@NotNull Object obj) {
        return this.isRunnable((CompareItem)obj);
    }
}
