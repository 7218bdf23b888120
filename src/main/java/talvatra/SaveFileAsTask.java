/*
 * Completion step of the save-as dialog: it records the chosen directory on the action for the
 * next suggestion. It then submits an ExportFileOperation for the file's URL at the browser's
 * current revision.
 */
package talvatra;

import java.nio.file.Path;

class SaveFileAsTask extends BaseTask2 {
  final SaveFileAsDialog dialog;
  final NodeEntry node;
  final SvnContext environment;
  final ActionContext2 context;
  final SaveFileAsAction action;

  SaveFileAsTask(SaveFileAsAction action,
                 SaveFileAsDialog dialog,
                 NodeEntry node,
                 SvnContext environment,
                 ActionContext2 context) {
    this.action = action;
    this.dialog = dialog;
    this.node = node;
    this.environment = environment;
    this.context = context;
  }

  @Override
  protected void run() {
    Path path = dialog.getSelectedPath();

    // No selected path clears the remembered directory and skips the export.
    if (path == null) {
      action.lastDirectory = null;
      return;
    }

    action.lastDirectory = path.getParent();

    SvnUrl url = node.getLocation();
    Long revision = action.context.getRevision();
    boolean expandKeywords = dialog.isExpandKeywords();
    // The expand-keywords choice fills the ignoreAncestry parameter, and completion needs no
    // follow-up action.
    ExportFileOperation operation =
      new ExportFileOperation(url, revision, path, expandKeywords, environment, context, Runnables.EMPTY);

    action.context.getCommandRunner().submit(operation);
  }
}
