/*
 * Loads the content pane's data for a FileCompareEntry. createCompare hands updateContentsChecked
 * a callback that builds the compare input and wraps it, with both sides' metadata, in a
 * FileCompareItem. The update mode, the listener, the refresh flag and the cancel token decide
 * when that callback runs.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FileListFactory extends ChangesContentsController {

  public FileListFactory(@NotNull final List items, @NotNull final ChangesViewSettings configItem, final ActionContext2 errorSink) {
    super(items, configItem, ContentsLayout.DEFAULT);
    this.context = errorSink;
  }

  public boolean createCompare(final FileCompareEntry entry, final TextSettings listener, final CancelToken cancelToken, final boolean forceRefresh) throws CancelledException {
    // The entry's compare input is built inside the callback, not up front, so nothing is read
    // until the base class runs the update.
    return this.updateContentsChecked((ContentsUpdate) reload -> {
      final CompareInput input = entry.createCompareInput(context);
      final String key = "";
      final FileMeta left = createFileMeta(input.getLeft());
      final FileMeta right = createFileMeta(input.getRight());
      return new FileCompareItem(entry, key, left, right, input.getLeft().getResourceId(), input.getRight().getResourceId(), forceRefresh);
    }, UpdateMode.DEFAULT, listener, forceRefresh, false, cancelToken);
  }

  @NotNull
  private FileMeta createFileMeta(final SideInput contents) {
    // Copies the title, content, encoding and resource id of one side into a FileMeta.
    return new FileMeta(contents.getTitle(), contents.getContent(), contents.getEncoding(), false, contents.getResourceId());
  }

  private final ActionContext2 context;
}
