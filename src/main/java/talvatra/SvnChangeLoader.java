/*
 * Loads both sides of a commit change and builds the comparison shown by CommitChangesView.
 * loadChangePair asks the model for the local and remote sides, and loadChange wraps that in a
 * checked contents update that opens encoded readers, applies size limits and produces a
 * CommitChangeItem. The background task calls loadChangePair first to detect problems, and then
 * loadChange, which fetches the pair again.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class SvnChangeLoader extends ChangesContentsController {
  private final CommitEnvironment context;
  private final SvnEnvironmentFactory environmentFactory;
  private final ContentBuffer buffer;

  public SvnChangeLoader(@NotNull List synchronizers, @NotNull ChangesViewSettings settings, CommitEnvironment context, SvnEnvironmentFactory environmentFactory) {
    super(synchronizers, settings, ContentsLayout.DEFAULT);

    this.context = context;
    this.environmentFactory = environmentFactory;

    // The buffer holds 512*1024 = 524288 units and belongs to this loader, so it is reused by
    // every contents build the loader runs.
    buffer = new ContentBuffer(512*1024);
  }

  public ResultPair loadChangePair(final Change change, final ChangeModel model) {
    // A new SvnContext is created on each call, so each call opens both sides again.
    final SvnContext svnContext = environmentFactory.createSvnEnvironment();
    // With ChangeListModel, either side is null for changes that are not move candidates.
    final Delegate local = model.getLocalStatus(change, svnContext);
    final Delegate remote = model.getRemoteStatus(change, svnContext);

    return new ResultPair(local, remote);
  }

  public boolean loadChange(final Change change, final TextSettings parent, final ChangeModel model, final CancelToken r,
      final boolean cleanUp) throws CancellationException {
    return updateContentsChecked((ContentsUpdate) (target) -> {
      final EncodedIoFactory ioFactory = context.getEnvironmentFactory();

      // The pair is fetched again here rather than reused from the earlier call, so this update
      // opens the files itself.
      final ResultPair c = loadChangePair(change, model);

      final Delegate local = (Delegate) c.first;
      final Delegate remote = (Delegate) c.second;

      final EncodedIo localIo = ioFactory.create(local);
      final EncodedIo remoteIo = ioFactory.create(remote);

      final String title = "";
      // Each side's size goes through limitFileSize before comparison, so very large files can be
      // handled in limited form.
      final com.miratra.util.io.SizeLimit localFile = limitFileSize(com.miratra.util.io.SizeLimit.of(local));
      final com.miratra.util.io.SizeLimit remoteFile = limitFileSize(com.miratra.util.io.SizeLimit.of(remote));

      return createContents(buffer, localIo, remoteIo, null, null, localFile, remoteFile, null, null, null, null,
          false, false, r, (localSettings, remoteSettings, hasFiles, isMinor, baseRevision, leftRange, rightRange,
          leftData, rightData, baseText, mergedText, source, old, limited) -> {
        // The factory uses only the two sides and the two formats; ranges, base, merge and limit
        // data are ignored, and cleanUp is passed as the last constructor argument.
        return new CommitChangeItem(change, title, localSettings, remoteSettings, source, old, cleanUp);
      }, cleanUp);
    }, UpdateMode.DEFAULT, parent, cleanUp, false, r);
  }
}
