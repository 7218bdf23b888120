/*
 * Column text for copied change entries: the copy source followed by its revision in parentheses.
 * Entries that were not copied, and any call before setModel, yield null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionLabelProvider extends LabelProvider {
  private final DepthFilter repository;
  private RevisionTreeModel model;

  public RevisionLabelProvider(DepthFilter repository) {
    super(LogStrings2.revisionLabel());
    this.repository = repository;
  }

  public String formatLabel(@NotNull ChangeNode treeEntry) {
    SvnUrl origin = treeEntry.getOrigin();
    if (origin != null && this.model != null) {
      SvnUrl currentUrl = this.model.getLocation();
      String location;
      // When the model's location lies under the copy source, the source is shown as the display
      // form of the relative path; otherwise it is shown with the repository's label.
      if (currentUrl.isDescendantOf(origin)) {
        FileKey path = origin.getRelativePathTo(currentUrl);
        location = PathUtil.getDisplayPath(path);
      }
      else {
        location = this.repository.formatLabel(origin);
      }

      return location + " (" + treeEntry.getRevision() + ")";
    }
    else {
      return null;
    }
  }

  public void setModel(@NotNull RevisionTreeModel model) {
    this.model = model;
  }

  @Override
  public String getText(@NotNull Object item) {
    return this.formatLabel((ChangeNode) item);
  }
}
