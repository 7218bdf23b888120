/*
 * List of commit groups that labels each row with its root path.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class GroupListView extends ItemListControl {
  final CommitPreviewSection owner;

  GroupListView(CommitPreviewSection commitPreviewSection, String name, Composite composite) {
    super(name, composite);
    owner = commitPreviewSection;
  }

  @NotNull
  protected String getLabel(@NotNull CommitRootsModel value) {
    // Throws for a group without root info, as createGroup can produce; otherwise gives the
    // display path followed by the file path in parentheses, e.g. "src (/work/src)".
    RepoPath2 rootInfo = (RepoPath2) Preconditions.checkNotNull(value.getRootInfo());
    String rootDisplayPath = rootInfo.getDisplayPath();
    String rootFilePath = rootInfo.toFilePath().toString();

    return rootDisplayPath + " (" + rootFilePath + ")";
  }

  @Override
  @NotNull
  protected String getLabel(@NotNull Object model) {
    return getLabel((CommitRootsModel) model);
  }
}
