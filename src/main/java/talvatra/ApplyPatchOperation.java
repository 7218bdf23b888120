/*
 * Applies a patch file to a working-copy item in two passes. A dry-run patch reports every path it
 * would touch to a NotifyCollector, which fills the item list and the range set. A status walk
 * over those ranges then gathers every locally changed path. If any touched item is locally
 * changed, each such item is reported as a warning and the whole apply is refused; otherwise the
 * real patch runs with the same options.
 */
package talvatra;

import lombok.SneakyThrows;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class ApplyPatchOperation implements CommandExecutor {
  static final Logger2 LOG = LoggerFactory.getLogger("patch.apply");
  final RepoPath2 patchItem;
  private final Path patchFile;
  private final boolean ignoreEol;
  private final boolean ignoreWhitespace;

  public ApplyPatchOperation(@NotNull RepoPath2 patchItem, @NotNull Path patchFile, boolean ignoreEol, boolean ignoreWhitespace) {
    if (patchItem == null) {
      reportNullArgument(0);
    }

    if (patchFile == null) {
      reportNullArgument(1);
    }

    this.patchItem = patchItem;
    this.patchFile = patchFile;
    this.ignoreEol = ignoreEol;
    this.ignoreWhitespace = ignoreWhitespace;
  }

    @Override
    @SneakyThrows
    public TaskResult perform(SvnSession session, ActionContext context, ActionProgress progress, ErrorHandler handler, CancelToken credentials) {
        NotifyListener notifier = context.startOperation(handler, credentials);
        int i = 1;
        List list = new ArrayList();
        RangeSet rangeSet = new RangeSet();
        Path path = this.patchItem.toFilePath();
        SvnOperations tw = session.createSession(notifier);
        // The working-copy root bounds the status walk and is the base for the range set keys.
        Path wcRoot = WorkingCopy.requireWcRoot(path, tw);
        // dry run first to collect the files the patch would touch
        session.createSession(new NotifyCollector(this, list, wcRoot, rangeSet)).patch(this.patchFile, this.patchItem, true, this.ignoreWhitespace, this.ignoreEol, true, (s, s1, s2) -> {
            return false;
        });
        // The walk covers only the ranges the dry run recorded, and it stops early once the cancel
        // token reports cancellation.
        WorkingCopy workingCopy = WorkingCopy.create(wcRoot, wcRoot, new StatusOptionsHolder(new StatusOptions(false, false, false)), session);
        Set set = new HashSet();
        workingCopy.run(rangeSet, true, new ChangedPathCollector2(this, set), () -> {
            return credentials.isCancelled();
        });
        // Acts as a flag, so every conflicting item is reported before the throw instead of
        // stopping at the first.
        int modified = 0;

        for (RepoPath2 item : (List<RepoPath2>) list) {
          if (set.contains(item.getPath())) {
            context.onNotification(ChangeKind2.MODIFIED, new ReposLocation(item, false), "can't be patched because locally modified", Severity.WARNING);
            modified = 1;
          }

        }

        if (modified != 0) {
            throw new CacheException("Patch can't be applied because of local modifications", "Check the Output view for details.");
        } else {
            // This call passes false where the dry run passed true, so this is the pass that
            // changes files; it reuses the session created with the caller's notifier.
            tw.patch(this.patchFile, this.patchItem, false, this.ignoreWhitespace, this.ignoreEol, true, (s, s1, s2) -> {
                return false;
            });
            return null;
        }
    }

  /**
   * Code 0 names the patch item and code 1 the patch file, matching their positions in the
   * constructor.
   */
  private static void reportNullArgument(int i) {
    Object[] args = new Object[1];
    switch(i) {
      case 1:
        args[0] = "1";
        break;
      default:
        args[0] = "0";
    }

    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
