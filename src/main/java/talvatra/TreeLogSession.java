/*
 * Connects a running operation to the tree view: create builds the model, runner and session on
 * the UI thread, the listener then feeds records and events through addChange and addEvent, and
 * finish closes it down. Changes are forwarded to the sink source and a delayed refresh updates
 * the view, while messages are handed over through pendingMessage to a delayed flush job under the
 * session's lock. The package-visible fields are shared with those jobs and are set only after the
 * constructor returns.
 */
package talvatra;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Manages a tree-based log browser session.
 * Receives change events and displays them in the tree view.
 */
public final class TreeLogSession implements CopyCallback, Owner {

    private final SinkSource sinkDelegate;
    private final ProcessingCallback processingCallback;
    private final DelayedJob updateScheduler;
    private final DelayedJob refreshScheduler;

    CopyableTreeView context;
    private TreeRunner treeRunner;
    TreeModel treeModel;
    String pendingMessage;

    /**
     * Built on the view thread; when the call yields null, the NO_OP callback is returned so
     * callers never get null.
     */
    @NotNull
    public static CopyCallback create(@NotNull WorkingCopyTree workingCopy,
                                             @NotNull CopyableTreeView view,
                                             @NotNull SinkSource sinkSource,
                                             @NotNull ProcessingCallback processingCallback) {
        CopyCallback internal = ApplicationContext.callInUi(() -> {
            view.setExpanded(workingCopy, true);

            // The currently selected nodes stay expanded; every other root of the working copy is
            // collapsed.
            Set expanded = SetUtils.toSet(view.getSelectedNodes());
            for (TreeNode3 root : (List<TreeNode3>) workingCopy.getRoots()) {
                if (expanded.contains(root)) {
                    continue;
                }

                view.setExpanded(root, false);
            }

            TreeLogSession session = new TreeLogSession(sinkSource, processingCallback);
            TreeModel model = new TreeModel(session, sinkSource);

            workingCopy.setTreeModel(model);
            view.setExpanded(model, true);

            view.reveal(model);

            TreeRunner runner = new TreeRunner(view, false);
            runner.start(model);

            processingCallback.setProcessing(true);

            // These fields are filled in only here, after the model is running; until then
            // isDisposed reports false.
            session.treeModel = model;
            session.context = view;
            session.treeRunner = runner;

            return session;
        }, view);
        if (internal == null) {
            internal = CopyCallback.NO_OP;
        }
        return internal;
    }

    private TreeLogSession(SinkSource sinkDelegate, @NotNull ProcessingCallback processingCallback) {
        this.sinkDelegate = sinkDelegate;
        this.processingCallback = processingCallback;

        // Messages are flushed after a delay of 100 and node refreshes after 250, both repeatable,
        // with the session as their owner.
        this.updateScheduler = new MessageFlushJob(this, 100, false, this);
        this.refreshScheduler = new RefreshJob(this, 250, false, this);
    }

    @Override
    public boolean isDisposed() {
        return context != null && context.isDisposed();
    }

    @Override
    public void addChange(ChangeRecord record) {
        sinkDelegate.advance(treeModel.getSource(), record);
        refreshScheduler.schedule();
    }

    @Override
    public void addEvent(ChangeKind2 kind, ReposLocation location, String message, Severity severity) {
        sinkDelegate.advanceWithResult(treeModel.getSource(), kind, location, message, severity);
        refreshScheduler.schedule();
    }

    @Override
    public void finish(final String message, boolean failed) {
        ApplicationContext.runLater(() -> {
            // Make sure the model is fully refreshed
            ((List<TreeNode3>) treeModel.getSubtreeNodes()).forEach(context::updateNode);

            // The model receives success as the inverse of failed.
            treeModel.finish(message, !failed);

            // Clearing the runner after stopping it with null makes a repeated finish skip this
            // step.
            if (treeRunner != null) {
                treeRunner.start(null);
                treeRunner = null;
            }

            processingCallback.setProcessing(false);
        }, this);
    }

    @Override
    public void setPendingMessage(String message) {
        // Only the latest message is kept: two calls before the flush job runs leave just the
        // second one for the model.
        synchronized (this) {
            pendingMessage = message;
        }

        updateScheduler.schedule();
    }
}
