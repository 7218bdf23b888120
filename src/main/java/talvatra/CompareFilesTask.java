/*
 * Background status task that compares two path revisions. It fetches each revision's property
 * list from the repository in turn, reporting progress in two steps. Both lists become the
 * property sets of two otherwise empty compare sources, which go to QuickCompare labelled with the
 * formatted paths.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CompareFilesTask extends StatusTask {

 private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.command.compare");
 private final PathRevision firstFile;
 private final PathRevision secondFile;
 private final CompareContext compareContext;
 private final FrameFactory settings;

 public CompareFilesTask(PathRevision firstFile,
                         PathRevision secondFile,
                         CompareContext compareContext,
                         @NotNull SvnContext svnProvider,
                         @NotNull ActionContext2 errorSink,
                         FrameFactory settings) {
  // super runs before the checks, so a null context or sink reaches StatusTask first. The checks
  // then report positions 3 and 4, as traced in throwNullArgument.
  super(svnProvider, errorSink);
  if (svnProvider == null) {
   throwNullArgument(0);
  }
  if (errorSink == null) {
   throwNullArgument(1);
  }

  this.firstFile = firstFile;
  this.secondFile = secondFile;
  this.compareContext = compareContext;
  this.settings = settings;
 }

 @Override
 protected final TaskResult execute(SvnSession session, ErrorHandler handler, CancelToken token) {
  // Progress moves 0/2, then 1/2 after the first fetch, then 2/2. A failure in the first fetch
  // stops the task before the second one starts.
  handler.setProgress(0L, 2L);
  final List files0 = checkoutFile(this.firstFile, session, handler, token);
  handler.setProgress(1L, 2L);
  final List files1 = checkoutFile(this.secondFile, session, handler, token);
  handler.setProgress(2L, 2L);

  // Only the property-set slot of each source is filled; the other four arguments are null.
  QuickCompare.compareFiles(
   CompareSource.create(null,
    new PathSet3(files0),
    null,
    null,
    null),
   CompareSource.create(null,
    new PathSet3(files1),
    null,
    null,
    null),
   RevisionFormatter.INSTANCE.formatLabel(this.firstFile.getPath()),
   RevisionFormatter.INSTANCE.formatLabel(this.secondFile.getPath()),
   compareContext, compareContext.getPreferences4(),
   settings,
   getActionContext());

  // Always returns null as the task result.
  return null;
 }

 /**
  * Opens the repository at the parent URL and returns the property list of the node revision via
  * listProperties, reporting through the handler.
  */
 private List checkoutFile(PathRevision pathRevision, SvnSession session, ErrorHandler handler, CancelToken token) {
  LOG.info("Going to checkout " + pathRevision);

  SvnUrl parentPath = pathRevision.getPath()
   .getParent();
  // A path without a parent cannot be opened this way, so a CacheException ends the task.
  if (parentPath == null) {
   throw new CacheException("Can't determine parent directory for file " + pathRevision);
  }

  RepositoryAccess repository = session.openRepository(parentPath, token);
  NodeHandle nodeState = NodeHandle.openNodeRevision(repository, pathRevision);
  return nodeState.listProperties(handler);
 }

 /**
  * Index 0 (svnProvider) reports "3" and index 1 (errorSink) reports "4", matching their
  * zero-based positions in the constructor.
  */
 private static void throwNullArgument(int argNumber) {
  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
   argNumber == 1 ? "4" : "3"
  }));
 }
}
