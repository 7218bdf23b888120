package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FileListFactory extends ChangesContentsController {

  public FileListFactory(@NotNull final List items, @NotNull final ContentsConfig configItem, final ActionContext2 errorSink) {
    super(items, configItem, ContentsMode.DEFAULT);
    this.context = errorSink;
  }

  public boolean createCompare(final FileCompareEntry entry, final CompareListener listener, final CancelToken cancelToken, final boolean forceRefresh) throws CancelledException {
    // The supplier ignores its reload argument. Both sides are rebuilt from the entry on every
    // call.
    return this.updateContentsChecked((CompareItemSupplier) reload -> {
      final CompareInput input = entry.createCompareInput(context);
      // The key becomes the item's message through FileCompareItem.getMessage.
      final String key = "";
      final FileMeta left = createFileMeta(input.getLeft());
      final FileMeta right = createFileMeta(input.getRight());
      return new FileCompareItem(entry, key, left, right, input.getLeft().getResourceId(), input.getRight().getResourceId(), forceRefresh);
    }, RefreshMode.DEFAULT, listener, forceRefresh, false, cancelToken);
  }

  /**
   * Copies title, content, encoding and resource id from one side of the compare input.
   */
  @NotNull
  private FileMeta createFileMeta(final SideInput contents) {
    return new FileMeta(contents.getTitle(), contents.getContent(), contents.getEncoding(), false, contents.getResourceId());
  }

  private final ActionContext2 context;
}
