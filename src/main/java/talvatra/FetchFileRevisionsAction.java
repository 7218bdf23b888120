/*
 * Starts a fetch of file revision properties for the log view. The factory returns null while the
 * session's revision provider is unavailable. The action is enabled when the selection is
 * non-empty and the log context's revision model has entries. When run, it collects the tree
 * model's repository path, an SVN environment from the selection, the revision model's entries and
 * the properties controller. It passes all of these to a FetchFileRevisionsTask and submits that
 * task to the result sink.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FetchFileRevisionsAction extends BaseTask {
  private final ActionContext2 actionContext;
  private final RevisionTreeModel treeModel;
  /**
   * Supplies both the revision model, which decides enablement and provides the revisions to
   * fetch, and the controller that receives the properties.
   */
  private final LogContext logContext;
  private final ResultSink resultSink;

  @Nullable
  public static FetchFileRevisionsAction create(@NotNull LogSelection selection, RevisionTreeModel treeModel, LogContext logContext, ResultSink resultSink, ActionContext2 actionContext) {
    LogSession2 context = selection.getContext();
    Edition logContext1 = context.getRevisionProvider();
    if (!logContext1.isAvailable()) {
      return null;
    }

    return new FetchFileRevisionsAction(selection, treeModel, logContext, resultSink, actionContext);
  }

  private FetchFileRevisionsAction(@NotNull LogSelection selection, RevisionTreeModel treeModel, LogContext logContext, ResultSink resultSink, ActionContext2 actionContext) {
    super(selection);
    this.treeModel = treeModel;
    this.logContext = logContext;
    this.resultSink = resultSink;
    this.actionContext = actionContext;
    updateState();
  }

  /**
   * Beyond being non-empty, the selection's contents do not matter here; enablement depends only
   * on whether the log context's revision model holds entries.
   */
  protected boolean isEnabled(@NotNull LogSelection selection) {
    if (selection.isEmpty()) {
      return false;
    }

    return logContext.getRevisionModel().hasEntries();
  }

  protected void fetchRevisions(@NotNull LogSelection selection) {
    PathRevision repository = treeModel.getRepository();
    SvnContext svnContext = selection.createSvnEnvironment();
    // The raw list is passed as it is, and the task sorts its own copy by revision.
    List selectedRevisions = logContext.getRevisionModel().getEntries(false);

    PropertiesPanel controller = logContext.getController();
    FetchFileRevisionsTask task = new FetchFileRevisionsTask(svnContext, actionContext, repository, selectedRevisions, controller, logContext.getRevisionModel());
    resultSink.submit(task);
  }

  @Override
  protected void execute(@NotNull Object param) {
    fetchRevisions((LogSelection) param);
  }

  @Override
  protected boolean isEnabled(@NotNull Object param) {
    return isEnabled((LogSelection) param);
  }
}
