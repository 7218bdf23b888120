/*
 * Replaces each target by removing it and then adding it back in the same session, which the
 * action's description calls replacing. A directory on disk is added back through its direct
 * managed children, found by a status call. Any other target is added back as itself. perform
 * always returns null.
 */
package talvatra;

import lombok.SneakyThrows;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class MarkReplacedOperation implements CommandExecutor {
  public static final Set REPLACE_SKIP_KINDS = CollectionUtils.setOf(CollectionUtils.NONE);
  public static final Set REPLACE_SKIP_FLAGS = SvnNodeKind.setOf(SvnNodeKind.SKIPPED);

  private final List targets;

  public MarkReplacedOperation(final List targets) {
    this.targets = targets;
  }

  @Override
  @Nullable
  public TaskResult perform(final SvnSession sessionProvider, final ActionContext context, final ActionProgress progressIndicator, final ErrorHandler errorHandler, final CancelToken cancellationToken) {
    log.info("Marking as replaced " + targets);

    final ProgressIterator p = new ProgressIterator(targets, errorHandler, "Marking {0} as replaced");
    while (p.hasNext()) {
      final RepoPath2 repoPath = p.nextEntry();

      // A new session is created for every target from the context, error handler and cancel
      // token.
      final SvnOperations session = sessionProvider.createSession(context.startOperation(errorHandler, cancellationToken));

      session.remove(repoPath, true, true);

      // The check runs after the remove, on the local file path. A directory yields its children
      // from collectChildren; anything else yields a one-element list.
      final List children = Files.isDirectory(repoPath.toFilePath()) ? collectChildren(session, repoPath) : Collections.singletonList(repoPath);
      for (final Iterator iterator = children.iterator(); iterator.hasNext();) {
        final RepoPath2 child = (RepoPath2) iterator.next();

        // Each entry is added back with infinite depth.
        session.add(child, Depth3.INFINITY, true, false, false);
      }
    }

    return null;
  }

  @SneakyThrows
  private List collectChildren(@NotNull final SvnOperations session, @NotNull final RepoPath2 repoPath) {
    final List result = new ArrayList();
    // Children are made relative to the top of the working copy, and all of them share one
    // RepoRoot built on that top.
    final Path root = RepoPath2.findTop(repoPath).toFilePath();
    final RepoRoot entry = new RepoRoot(root, null);

    // IMMEDIATES depth limits the status report to the directory and its direct entries.
    session.status(
      repoPath, Depth3.IMMEDIATES, false, true, false, true, null,
      (name, status) -> {
        // Only managed entries that are not file externals
        if (!status.isManaged() || status.isFileExternal())
          return;

        // PathUtil relativizes each reported name against root after the name is converted to a
        // Path.
        final FileKey path = PathUtil.relativize(root, PathNames.toPath(name));

        result.add(new RepoPath2(path, entry));
      }
    );

    return result;
  }
}
