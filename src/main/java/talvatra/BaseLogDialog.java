/*
 * Binds a command object to each action id used by the log dialog, then builds menus and toolbars
 * from those bindings. The constructor decides which commands exist: some only for repository
 * logs, the filter toggle only when excludeFilter is false, and commit-message editing only when a
 * listener is given. The later methods read the bound actions back through getActions and arrange
 * them by id into a context menu, a toolbar, a menu control and a dialog toolbar entry. This means
 * every lookup by id depends on the constructor having bound that id.
 */
package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.ActionIds;

public abstract class BaseLogDialog extends AbstractBaseTask {

  /**
   * This field is null when excludeFilter was true, so every read must check for null first, as
   * isFilterActive does.
   */
  private final ToggleSelectionAction2 filterModel;

  protected BaseLogDialog(@NotNull MenuModel menuModel, ShortcutKeymap shortcutKeymap,
                          LogSelection selection, LogSession2 session, @Nullable CommitMessageListener commitMessageListener,
                          MessageEditorFactory messageEditorFactory, RevisionBrowser browser,
                          boolean excludeFilter, Window window, ResultSink resultSink, ActionContext2 actionContext2) {
    super(menuModel, shortcutKeymap);
    
    window.getShell();

    execute(ActionIds.ANNOTATE, SingleRevisionCommand.create(selection, resultSink, actionContext2));
    // Without the full edition there is no command: the id gets the disabled (Pro) placeholder.
    execute(ActionIds.SHOW_CHANGES, ShowChangesCommand.create(selection, session.getRepositoryLocation(), session.createTaskContext(), (CompareContext) session.getEnvironment(), resultSink, actionContext2));
    execute(AbstractCommandSet.saveFileAs, RevisionFileOpenCommand.create(selection, resultSink, actionContext2));

    // Comparing with the workspace or URLs, running a command and rolling back are bound only for
    // repository logs. For any other log type these ids stay unbound here.
    if (session.getLogType().isRepositoryLog()) {
      execute(AbstractCommandSet.compareWorkspace, LogCommand2.create(selection, resultSink, actionContext2));
      execute(AbstractCommandSet.compareUrls, TwoRevisionDiffCommand.create(selection, session.createTaskContext(), (CompareContext) session.getEnvironment(), resultSink, actionContext2));
      execute(ActionIds.RUN_COMMAND, RunCommandAction.create(selection, null, actionContext2));
      execute(ActionIds.TRANSACTIONS_ROLLBACK, SingleRevisionAction.create(selection, null, actionContext2));
    }

    execute(ActionIds.AUTHOR_FILTER, ColumnFilterNode.create(ColumnProvider.createAuthorColumn(), selection));
    execute(ActionIds.BRANCH_FILTER, ColumnFilterNode.create(ColumnProvider.createBranchColumn(), selection));

    execute(ActionIds.COPY_PATHS, CopyPathsAction.create(selection));
    execute(ActionIds.COPY_REVISIONS, CopyRevisionsAction.create(selection));

    execute(ActionIds.SHOW_HISTORY, ShowHistoryAction.create(selection, resultSink, actionContext2));

    // Stop is not created here; it reuses the browser's own stop action.
    addAction(ActionIds.STOP, browser.getStopAction());

    
    if (excludeFilter) {
      filterModel = null;
    }
    else {
      // The toggle is told whether the session's revision provider is available. It is also kept
      // in filterModel so its state can be read later.
      filterModel = ToggleSelectionAction2.create(browser, session.getRevisionProvider().isAvailable(), selection);
      execute(AbstractCommandSet.restrictToChildren, filterModel);
    }

    if (commitMessageListener != null) {
      // Commit messages can be edited only when a listener was supplied; otherwise this id has no
      // command.
      execute(ActionIds.EDIT_COMMIT_MESSAGE, EditCommitMessageAction.create(selection, commitMessageListener, session.getLogCache(), resultSink, messageEditorFactory, actionContext2));
    }

    addAction(WindowActions.closeWindow, window.getCloseAction());
    // The full-screen action is registered only on platforms that WindowActions marks as
    // supporting it.
    if (WindowActions.fullScreenSupported) {
      addAction(WindowActions.toggleFullScreen, window.getFullScreenAction());
    }
    addAction(WindowActions.minimizeWindow, window.getMinimizeAction());
    addAction(WindowActions.zoomWindow, window.getZoomAction());

    RevisionTreeModel tree = browser.getLogModel();

    // This lookup runs after SHOW_CHANGES has been bound above, so the tree's default action is
    // the show-changes command.
    tree.getTree().setDefaultAction(getPrimaryAction());

    addAction(ActionIds.FILTER_SUBDIRECTORIES, tree.createViewAction());

    // The pane names given to createAction correspond to the focus and window ids placed by
    // AbstractCommandSet.addWindowItems.
    addAction(ActionIds.FOCUS_DIRECTORIES, browser.createAction("directories"));
    addAction(ActionIds.FOCUS_FILES, browser.createAction("files"));
    addAction(AbstractCommandSet.windowRevision, browser.createAction("revision"));
    addAction(AbstractCommandSet.windowRevisionInfo, browser.createAction("revision-info"));
  }

  public final boolean isFilterActive() {
    // Returns false when the filter was excluded, and otherwise reports whether the toggle is
    // switched on.
    return filterModel != null && filterModel.isToggled();
  }
  
  public final AbstractProgressTask getPrimaryAction() {
    // The primary action is whatever is bound to SHOW_CHANGES, which is the same object that was
    // set as the tree's default action.
    return getActions().get(ActionIds.SHOW_CHANGES);
  }

  @NotNull
  public final MenuContributor createContextMenuModel() {
    // The context menu holds show-changes, then open and export, then the two column filters, with
    // each group separated.
    return new ActionMenuContributor(getActions(), (Consumer<MenuItemList>) b -> {
      b.add(ActionIds.SHOW_CHANGES);
      b.addSeparator();
      b.add(ActionIds.OPEN_FILE);
      b.add(ActionIds.EXPORT_FILE);
      b.addSeparator();
      b.add(ActionIds.AUTHOR_FILTER);
      b.add(ActionIds.BRANCH_FILTER);
    });
  }

  @NotNull
  public final MenuContributor createToolbarModel() {
    // Unlike the context menu, the toolbar also holds compare-workspace, history, save-as and
    // annotate.
    return new ActionMenuContributor(getActions(), (Consumer<MenuItemList>) b -> {
      b.add(ActionIds.SHOW_CHANGES);
      b.add(AbstractCommandSet.compareWorkspace);
      b.add(ActionIds.SHOW_HISTORY);
      b.add(AbstractCommandSet.saveFileAs);
      b.addSeparator();
      b.add(ActionIds.OPEN_FILE);
      b.add(ActionIds.EXPORT_FILE);
      b.add(ActionIds.ANNOTATE);
      b.addSeparator();
      b.add(ActionIds.AUTHOR_FILTER);
      b.add(ActionIds.BRANCH_FILTER);
    });
  }

  public Control createControl(Shell shell) {
    // The spec lists Stop, the restrict toggle, the file commands and rollback. Rollback is bound
    // only for repository logs.
    MenuSpecBuilder spec = new MenuSpecBuilder();
    spec.add(ActionIds.STOP);
    spec.addSeparator(false);
    spec.add(AbstractCommandSet.restrictToChildren);
    spec.addSeparator(false);
    spec.add(ActionIds.SHOW_CHANGES);
    spec.add(ActionIds.ANNOTATE);
    spec.add(ActionIds.OPEN_FILE);
    spec.add(ActionIds.EXPORT_FILE);
    spec.add(AbstractCommandSet.saveFileAs);
    spec.addSeparator(false);
    spec.add(ActionIds.TRANSACTIONS_ROLLBACK);

    return MenuBuilder.build(spec, getActions(), shell);
  }

  public void configureDialog(MenuBuilder menubuilder) {
    // Adds the view action that the constructor bound to FILTER_SUBDIRECTORIES to the dialog's
    // toolbar.
    menubuilder.fill(toolbar -> toolbar.add(getActions().get(ActionIds.FILTER_SUBDIRECTORIES)));
  }
}
