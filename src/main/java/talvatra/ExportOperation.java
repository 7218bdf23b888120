package talvatra;

import java.nio.file.Path;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

/**
 * Exports from a working copy pair's local url to a path, optionally forced, with an eol style.
 */
public final class ExportOperation implements CommandExecutor {
  // Fields =================================================================================

  private final WorkingCopyPair workingCopy;
  private final Long revision;
  private final Path exportPath;
  private final Depth3 pegRevision;
  private final EolStyle depth;
  private final boolean force;

  /**
   * Ctor.
   *
   * @param workingCopy existing working copy
   * @param revision    revision to export
   * @param exportPath  target path
   * @param pegRevision peg revision
   * @param depth       eol style
   * @param force       force flag
   */
  public ExportOperation(@NotNull WorkingCopyPair workingCopy, Long revision, @NotNull Path exportPath, Depth3 pegRevision, @NotNull EolStyle depth, boolean force) {
    this.workingCopy = workingCopy;
    this.exportPath = exportPath;
    this.depth = depth;
    this.revision = revision;
    this.pegRevision = pegRevision;
    this.force = force;
  }

  @Override
  public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler monitor, CancelToken cancelToken) {
    Path path;
    // When local and base differ, the export path is extended by the local url's path relative to
    // the base.
    if (!this.workingCopy.isModified()) {
      path = this.exportPath;
    } else {
      SvnUrl localRoot = workingCopy.getLocal();
      path = PathNormalizer.toRealPath(this.exportPath, localRoot.getRelativePathTo(this.workingCopy.getBase()));
    }

    SvnUrl local = this.workingCopy.getLocal();
    monitor.setText(CheckOutMessages.getExportingMessage(RevisionFormatter.INSTANCE.formatLabel(local)));
    monitor.setProgress(0L, 0L);

    ProgressNotifier notifier = new ProgressNotifier(monitor, cancelToken);
    // The export may be cancelled, as the other long operations may.
    cancelToken.setCancellable(true);

    new Stopwatch();
    SvnOperations ops = session.withOptions(new OperationOptions(context.wrap(monitor, cancelToken), notifier));

    // The same revision is used as both peg and operative revision in exportTo.
    Revision r = SvnOperations.toRevision(this.revision);
    CommandExecutor.log.info("Export '" + this.workingCopy + "' (" + this.revision + ") to " + path + " (force=" + this.force + ";eolStyle=" + this.depth + ")");

    long result = ops.export(local, path, r, r, this.force, false, this.pegRevision, this.depth.getValue());
    context.onMessage("Exported revision " + result);

    // Returns no result; the exported revision is only reported to the context.
    return null;
  }
  /**
   * Runs operation
   *
   * @param targetPath       target path
   * @param communicatorPool host to run the command in
   */
  public void runExport(Path targetPath, Host communicatorPool) {
    CommandEnvironment env = new PathContext(targetPath, communicatorPool);
    CommandQueue m = env.getCommandQueue();
    m.add(CommandPerformer.create(env, this, getInfo()));
  }

  /**
   * Runs action
   *
   * @param m controller
   */
  public void run(CommandHub m) {
    m.runCommand(this, getInfo());
  }

  private CommandJob getInfo() {
    return CommandJob.create("Export", true);
  }

}
