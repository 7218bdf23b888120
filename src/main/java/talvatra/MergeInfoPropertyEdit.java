/*
 * Receives the properties loaded for one path and decides whether to edit svn:mergeinfo. When no
 * property is loaded, or svn:mergeinfo is the only one, it returns a result that opens
 * MergeInfoEditDialog on that text. The dialog is opened with an OpenEditorAction, which writes
 * the text back through this object's host.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MergeInfoPropertyEdit extends PropertyEditor {
  final Host host;

  public MergeInfoPropertyEdit(@NotNull final RepoPath2 repoPath, final Host host) {
    super(repoPath, "svn:mergeinfo");

    this.host = host;
  }

  @Override
  @Nullable
  protected TaskResult performOn(@NotNull final RepoPath2 repoPath, @NotNull final List property, @NotNull final SvnSession sessionProvider) {
    final String text;

    // With no property loaded, the editor starts from null text. Any other set of properties
    // returns null and opens no editor.
    if (property.isEmpty()) {
      text = null;
    } else if (property.size() == 1 && ((SvnProperty) property.get(0)).getName().equals("svn:mergeinfo")) {
      text = ((SvnProperty) property.get(0)).getValueString();
    } else {
      return null;
    }

    return errorHandler -> openEditor(text, repoPath, errorHandler);
  }

  private void openEditor(String text, RepoPath2 target, ActionContext2 actionContext2) {
    final MergeInfoEditDialog dialog = new MergeInfoEditDialog(text, actionContext2);

    dialog.open(new OpenEditorAction(this, dialog, target));
  }
}
