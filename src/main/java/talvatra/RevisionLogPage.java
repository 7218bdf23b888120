/*
 * Builds the actions and the table context menu of the revision log page on top of BaseLogDialog.
 * The constructor binds each action id to a command through execute, adding the properties loader
 * only in extended mode. It then reloads the context's filter panel and routes that panel's
 * selection changes to logSelection.fireChanged. The extended flag also decides which of two
 * context menus createContextMenu builds.
 */
package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import talvatra.AbstractCommandSet;

final class RevisionLogPage extends BaseLogDialog {
  private static final PageState PAGE_STATE = new PageState();
  private final LogExportOptionsPanel layoutManager;
  private final boolean extended;

  public RevisionLogPage(boolean extended, LogSelection logSelection, LogSession2 logSession, LogContext context, LogDialog dialog, RevisionLogLoader loader, CommitMessageListener commitMessageListener, Window owner, ResultSink resultSink, ActionContext2 actionContext) {
    // Gets three further arguments from the session's environment and context and passes them to
    // the private constructor, which uses the second one as its layout manager.
    this(extended, logSelection, logSession, context, dialog, loader, commitMessageListener, owner, resultSink, actionContext, logSession.getEnvironment().getShortcutKeymap(), logSession.getEnvironment().getServiceLocator().getStatusService(), logSession.getContext().getPreferences());
  }

  private RevisionLogPage(boolean extended, LogSelection logSelection, LogSession2 logSession, LogContext context, LogDialog dialog, RevisionLogLoader loader, CommitMessageListener commitMessageListener,
                             Window owner, ResultSink resultSink, ActionContext2 actionContext, ShortcutKeymap shortcutKeymap, LogExportOptionsPanel layoutManager, Selection3 selection) {
    // The action list handed to BaseLogDialog comes from the layout manager.
    super(layoutManager.getActionList(),
        shortcutKeymap,
        logSelection,
        logSession,
        commitMessageListener,
        logSession.getCache(),
        dialog,
        extended,
        owner,
        resultSink,
        actionContext);
    this.layoutManager = layoutManager;
    this.extended = extended;

    execute(LogExportOptionsPanel.EXPORT_TO_FILE, XslExportCommand.create(logSelection, dialog, resultSink, actionContext));

    // Only extended pages get the properties loader, which also receives the shared LogContext.
    if (extended) {
      execute(LogExportOptionsPanel.LOAD_PROPERTIES, FetchFileRevisionsAction.create(logSelection, dialog.getLogModel(), context, resultSink, actionContext));
    }

    execute(LogExportOptionsPanel.LOAD_MERGED_REVISIONS, new LogRevisionsLoader(logSelection, logSession.createTaskContext(), context.getRevisionModel(), loader, resultSink, actionContext));
    
    execute(AbstractCommandSet.diffRevisions, DiffRevisionsAction.create(false, logSelection, resultSink, actionContext));
    execute(com.miratra.talvatra.ActionIds.MERGE_REVISIONS, MergeAction.create(true, logSelection, resultSink, actionContext));
    execute(LogExportOptionsPanel.SHOW_ONLY_ACTUALLY_CHANGED, ToggleOptionAction.create(logSelection, context.getRevisionModel(), logSession.getEnvironment().getExportSettings()));
    execute(LogExportOptionsPanel.STOP_ON_COPY, new ToggleAction(dialog, logSelection));
    // The working-copy action reuses the filter panel's selection handler. This call and the two
    // after it therefore need the context's filterPanel to exist already.
    execute(AbstractCommandSet.selectWorkingCopy, context.getSelection());
    context.reloadFilter();
    // Each selection change in the filter panel fires logSelection's change event. The userChange
    // flag is ignored.
    context.setRevisionListener((items, userChange) -> logSelection.fireChanged());
  }

  /**
   * Location mode while the log stops on copies: every revision then lies at its own location.
   */
  public boolean isLocationMode() {
    // Reads the toggle state of the stop-on-copy action that the constructor registered.
    return getActions().get(LogExportOptionsPanel.STOP_ON_COPY).isSelected();
  }

  public void restore(Window window) {
    // Passes the current actions and the window to the layout manager's storeState.
    layoutManager.storeState(getActions(), window);
  }

  @NotNull
  public MenuContributor createContextMenu(Shell shell) {
    return new ActionMenuContributor(getActions(), (Consumer<MenuItemList>) items -> {
      // Extended pages add merge-to, view on server, save as and copy URL entries. The other pages
      // add diff projects instead. Both menus share merge, history, exclude from merges, version
      // control, labels and colors.
      if (extended) {
        items.add(AbstractCommandSet.selectBranchMergeFrom);
        items.add(LogDialogCommands.selectBranchMergeTo);
        items.addSeparator();
        items.add(AbstractCommandSet.viewOnServer);
        items.add(AbstractCommandSet.saveFileAs);
        items.add(com.miratra.talvatra.ActionIds.MERGE_REVISIONS);
        items.add(com.miratra.talvatra.ActionIds.COPY_URL);
        items.addSeparator();
        items.add(com.miratra.talvatra.ActionIds.SHOW_HISTORY);
        items.add(AbstractCommandSet.excludeFromMerges);
        items.add(AbstractCommandSet.underVersionControl);
        items.addSeparator();
        items.add(AbstractCommandSet.editLabels);
        items.add(AbstractCommandSet.setColors);
      }
      else {
        items.add(AbstractCommandSet.selectBranchMergeFrom);
        items.add(LogDialogCommands.diffProjects);
        items.addSeparator();
        items.add(com.miratra.talvatra.ActionIds.MERGE_REVISIONS);
        items.addSeparator();
        items.add(com.miratra.talvatra.ActionIds.SHOW_HISTORY);
        items.add(AbstractCommandSet.excludeFromMerges);
        items.add(AbstractCommandSet.underVersionControl);
        items.addSeparator();
        items.add(AbstractCommandSet.editLabels);
        items.add(AbstractCommandSet.setColors);
      }
    });
  }
}
