/*
 * Task runner for the commit operation: it ignores state changes once the operation's shell is
 * disposed and otherwise hands them to the base runner.
 */
package talvatra;

import java.util.concurrent.Executor;

class CommitTask extends TaskRunner {
    final CommitOperation operation;

    CommitTask(CommitOperation operation, TabHost tabHost, boolean stateAware, boolean useCommitHook, Executor executor) {
        super(tabHost, stateAware, useCommitHook, executor);
        this.operation = operation;
    }

    @Override
    protected void onStateChanged(boolean displayDefaultView) {
        if (this.operation.getShell().isDisposed()) {
            return;
        }

        super.onStateChanged(displayDefaultView);
    }
}
