/*
 * Action registry of the dry-merge dialog, built on the history service's menu model and the file
 * settings keymap. The constructor binds a task to each action id: perform-merge opens the merge
 * confirmation, the revision-graph id runs the unresolved-sources refresh task when merge options
 * exist, the preview id toggles the row filter, window ids use the frame's window actions, and
 * pane ids toggle the result layout's panes. The dialog calls initialize and addButtons when its
 * shell attaches, applyMergeData when its frame attaches, and createControl for its button bar.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class MergePanel extends AbstractBaseTask {
    private final HistoryService actions;
    private final SelectionRefreshTask unresolvedPanel;

    public MergePanel(MergeHost session, CompareController handlerHolder, ItemTable treeModel, AbstractTaskDialog progress, MergeContext env, RevisionTriple mergeOptions, ActionContext2 actionContext, RelativePathTreeBuilder mergeRowFilter, PaneContainer resultTable) {
        // The history service and keymap are taken from the merge context.
        this(session, env.getApplication().getHistoryService(), env.getRevisionSpec().getFileSettings(), handlerHolder, treeModel, progress, env, mergeOptions, actionContext, mergeRowFilter, resultTable);
    }

    private MergePanel(MergeHost session, HistoryService actions, ShortcutKeymap keymap, CompareController handlerHolder, ItemTable treeModel, AbstractTaskDialog progress, MergeContext env, RevisionTriple mergeOptions, ActionContext2 actionContext, RelativePathTreeBuilder mergeRowFilter, PaneContainer resultTable) {
        super(actions.getActions(), keymap);
        this.actions = actions;

        // The dialog's frame must already exist, since the perform-merge task and the window
        // actions are taken from it here.
        final Window window = progress.getFrame();
        execute(HistoryService.performMergeAction, new MergeConfirmTask(session, env.getContext(), window, actionContext));

        // Without merge options no refresh task is made, the merge action gets no handler and
        // getUnresolvedPanel returns null.
        unresolvedPanel = mergeOptions != null ? new SelectionRefreshTask(actionContext, mergeOptions, env.getNotifier(), progress.getProgressView()) : null;
        if (unresolvedPanel != null) {
            execute(HistoryService.mergeAction, unresolvedPanel);
        }

        execute(HistoryService.previewAction, new ToggleItem(handlerHolder, mergeRowFilter, treeModel));
        execute(WindowActions.closeWindow, window.getCloseAction());
        // Full-screen is bound only where it is supported.
        if (WindowActions.fullScreenSupported) {
            execute(WindowActions.toggleFullScreen, window.getFullScreenAction());
        }
        execute(WindowActions.minimizeWindow, window.getMinimizeAction());
        execute(WindowActions.zoomWindow, window.getZoomAction());
        execute(HistoryService.directoriesId, resultTable.getToggleAction("directories"));
        execute(HistoryService.filesId, resultTable.getToggleAction("files"));

        // The unresolved-sources toggle starts disabled.
        AbstractProgressTask unresolved = resultTable.getToggleAction("unresolved-sources");
        unresolved.setEnabled(false);
        execute(HistoryService.unresolvedSourcesId, unresolved);
    }

    /**
     * Brings the enabled state of the registered actions up to date, once the window is built.
     */
    public void initialize() {
        // Every registered action must be an AbstractProgressTask, or the cast fails.
        for (final Object action : getActions().getAll()) {
            ((AbstractProgressTask) action).updateState();
        }
    }

    public SelectionRefreshTask getUnresolvedPanel() {
        return unresolvedPanel;
    }

    public void applyMergeData(Window window) {
        actions.updateData(getActions(), window);
    }

    public Control createControl(Shell shell) {
        // The button bar spec holds the merge and perform-merge actions, with setVisible(false)
        // called after the first is added.
        final MenuSpecBuilder spec = new MenuSpecBuilder();
        spec.add(HistoryService.mergeAction);
        spec.setVisible(false);
        spec.add(HistoryService.performMergeAction);
        return MenuBuilder.build(spec, getActions(), shell);
    }

    public void addButtons(MenuBuilder builder) {
        // Only the preview toggle goes into the menu builder the files pane made.
        final MenuSpecBuilder spec = new MenuSpecBuilder();
        spec.add(HistoryService.previewAction);

        builder.addMenu(spec, getActions());
    }
}
