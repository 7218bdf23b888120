/*
 * Checks out a Subversion URL, optionally together with its parent directories up to a project
 * root. Two static helpers run first. resolveCheckOutTarget finds the project root from the
 * tag/branch layout, may ask whether to include the parents, and hands a WorkingCopyPair to a
 * consumer. confirmCheckOutLayout warns before checking out a repository root, a whole project, or
 * all branches or tags. An instance holds the pair, revision, target path and depth; perform does
 * the Subversion work, and runCheckOut and queueCheckOut wrap it as queued commands.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckOutCommand implements CommandExecutor {
  private final WorkingCopyPair target;
  private final Long revision;
  private final Path targetPath;
  private final boolean ignoreExternals;
  private final Depth3 depth;

  /**
   * Passes (origin, origin) straight to the consumer when no layout is found, the configured
   * matcher has no location for origin, or the root equals origin. Otherwise the choice is
   * deferred to a dialog whose CheckOutConfirmation calls the consumer.
   */
  public static void resolveCheckOutTarget(@NotNull SvnUrl origin, @Nullable SvnUrl parentUrl, @NotNull NodeIndex index, @NotNull ActionContext2 baseLifecycle,
                                           @NotNull Consumer consumer) {
    TagBranchLayout layout = index.findLayout(origin, false, parentUrl);
    if (layout == null) {
      consumer.accept(new WorkingCopyPair(origin, origin));
      return;
    }

    SvnUrl rootUrl;
    // An unconfigured layout supplies its root directly; a configured layout maps origin to a
    // location and derives the root URL from that location.
    if (!layout.isConfigured()) {
      rootUrl = !layout.getRoot().equals(origin) ? layout.getRoot() : origin;
    } else {
      LocationMapping matcher = layout.getMatcher();
      LocationInfo info = matcher.findLocation(origin);
      if (info == null) {
        consumer.accept(new WorkingCopyPair(origin, origin));
        return;
      }

      rootUrl = matcher.toRootUrl(info);
    }

    // Checking out the root itself needs no question about parents.
    if (rootUrl.equals(origin)) {
      consumer.accept(new WorkingCopyPair(origin, origin));
      return;
    }

    QuestionDialog dialog = new QuestionDialog(null, CheckOutMessages.getProjectTitle(), CheckOutMessages.getParentCheckOutQuestion(),
                                               CheckOutMessages.getSubdirectoryWarning(origin.getRawUrl(), rootUrl.getRawUrl()),
                                               "Yes", "No", true, false, baseLifecycle);
    dialog.show(new CheckOutConfirmation(consumer, origin, rootUrl, index));
  }

  /**
   * True when no layout is found for the local URL, or when a configured layout has no location
   * for it; a modified pair is never treated as unversioned.
   */
  public static boolean isUnversioned(@NotNull WorkingCopyPair clones, NodeIndex root) {
    SvnUrl localUrl = clones.getLocal();
    if (clones.isModified()) {
      return false;
    }

    TagBranchLayout layout = root.findLayout(localUrl, false);
    return layout == null || (layout.isConfigured() && layout.getMatcher().findLocation(localUrl) == null);
  }

  /**
   * SneakyThrows lets checked exceptions from the child listing propagate without being declared.
   * Returns false as soon as the user declines any warning, and true otherwise; URLs inside a
   * known layout skip every warning.
   */
  @SneakyThrows
  public static boolean confirmCheckOutLayout(RepositoryAccess svnUrl, SvnUrl url, NodeIndex repositoryFactory,
                                              ActionContext2 session, SvnSession repository) {
    boolean needsConfirmation = isUnversioned(new WorkingCopyPair(url, url), repositoryFactory);
    if (!needsConfirmation) {
      return true;
    }

    // A URL equal to the repository's own URL means the whole repository is being checked out.
    if (url.equals(svnUrl.getUrl())) {
      boolean cont = Dialogs.confirm(null, CheckOutMessages.getProjectTitle(), CheckOutMessages.getWholeRepositoryWarning(), CheckOutMessages.getProjectHintMessage(),
                                     CheckOutMessages.getDialogTitle(), true, session);
      if (!cont) {
        return false;
      }
    } else {
      // A child named trunk, compared ignoring case, marks url as a project directory; for
      // example, children trunk, branches and tags trigger the whole-project warning. Entries
      // whose last segment is empty are skipped.
      List infos = RepositoryQueries.listChildInfos(url, SvnRevision.HEAD, repository);
      boolean trunkFound = false;
      for (Object o : infos) {
        Info info = (Info) o;
        String path = UrlUtils.getLastSegment(info.getPath());
        if ("".equals(path)) {
          continue;
        }
        trunkFound |= "trunk".equalsIgnoreCase(path);
      }
      if (trunkFound) {
        boolean cont = Dialogs.confirm(null, CheckOutMessages.getProjectTitle(), CheckOutMessages.getWholeProjectWarning(url.getSvnPath().getPath()), CheckOutMessages.getTrunkHint(),
                                       CheckOutMessages.getDialogTitle(), true, session);
        if (!cont) {
          return false;
        }
      }
      // This test and the tags test compare url.getPath() exactly and case-sensitively, unlike the
      // trunk test, and they can still fire after the trunk warning was accepted.
      if ("branches".equals(url.getPath())) {
        boolean cont = Dialogs.confirm(null, CheckOutMessages.getProjectTitle(), CheckOutMessages.getAllBranchesWarning(), CheckOutMessages.getTrunkHint(),
                                       CheckOutMessages.getDialogTitle(), true, session);
        if (!cont) {
          return false;
        }
      }
      if ("tags".equals(url.getPath())) {
        boolean cont = Dialogs.confirm(null, CheckOutMessages.getProjectTitle(), CheckOutMessages.getAllTagsWarning(), CheckOutMessages.getTrunkHint(),
                                       CheckOutMessages.getDialogTitle(), true, session);
        if (!cont) {
          return false;
        }
      }
    }
    return true;
  }

  public CheckOutCommand(@NotNull WorkingCopyPair source, Long revision, @NotNull Path targetDirectory,
                         Depth3 depth, boolean ignoreExternals) {
    this.target = source;
    this.targetPath = targetDirectory;
    this.revision = revision;
    this.depth = depth;
    this.ignoreExternals = ignoreExternals;
  }

  /**
   * Always returns null after reporting the new revision; runCheckOut and queueCheckOut assert
   * that null.
   */
  @Override
  public TaskResult perform(SvnSession session, ActionContext actionContext, ActionProgress actionProgress, ErrorHandler errorHandler, CancelToken cancelToken) {
    SvnUrl location = target.getLocal();
    SvnUrl baseUrl = target.getBase();
    errorHandler.setText(CheckOutMessages.getCheckingOutMessage(RevisionFormatter.INSTANCE.formatLabel(location)));
    errorHandler.setProgress(0l, 0l);
    log.debug("Checking out '" + location + "' (" + revision + ") to " + targetPath + " with non-recursive parents up to " + baseUrl);

    ProgressNotifier notifier = new ProgressNotifier(errorHandler, cancelToken);
    // Stops before any Subversion call if the task was already cancelled.
    CancellationException.checkCancelled(cancelToken, true);
    // Operation events go both to the action context's listener and to the progress notifier built
    // from the error handler and the cancel token.
    NotifyListener request = new CompositeListener(java.util.List.of(actionContext.startOperation(errorHandler, cancelToken), notifier));
    SvnOperations tw = session.createSession(request);

    Stopwatch stopwatch = new Stopwatch();

    Revision revision = SvnOperations.toRevision(this.revision);
    long newRevision;
    // When base and location are the same, a single checkout at the requested depth is enough.
    if (baseUrl.equals(location)) {
      newRevision = tw.checkout(location, targetPath, revision, revision, depth, false, true);
    } else {
      // check out parents non-recursively
      newRevision = tw.checkout(baseUrl, targetPath, revision, revision, Depth3.EMPTY, false, true);
      // Parents are updated to the revision the base checkout actually produced, so every level
      // matches it instead of the requested revision being resolved again.
      Revision newRev = Revision.getInstance(newRevision);
      List urls = new ArrayList();
      // Collects every URL strictly between baseUrl and location, which relies on baseUrl being an
      // ancestor of location. For example, base /p and location /p/a/b/c give [/p/a/b, /p/a],
      // which is reversed to [/p/a, /p/a/b].
      SvnUrl currUrl = location.getParent();
      while (!currUrl.equals(baseUrl)) {
        urls.add(currUrl);
        currUrl = currUrl.getParent();
      }
      // The list is reversed so that each directory is updated only after its parent exists in the
      // working copy.
      Collections.reverse(urls);
      Path path = targetPath;
      for (Object url : urls) {
        SvnUrl parentUrl = (SvnUrl) url;
        // path grows by one level per parent, each resolved against the previous path.
        path = UrlUtils.resolvePath(path, parentUrl.getPathOrNull());
        tw.update(Collections.singleton(path), newRev, Depth3.EMPTY, true, false, false, true);
      }

      // Only the selected location gets the requested depth; its parents stay at empty depth.
      path = UrlUtils.resolvePath(path, location.getPathOrNull());
      tw.update(Collections.singleton(path), newRev, depth, true, false, false, true);
    }
    actionContext.onMessage("revision " + newRevision);
    return null;
  }

  /**
   * Queues this checkout on the command queue of a PathContext built for path and node; onSuccess
   * runs in the returned TaskResult after perform finishes.
   */
  public void runCheckOut(Path path, Host node, final Runnable onSuccess) {
    CommandEnvironment c = new PathContext(path, node);

    c.getCommandQueue().add(CommandPerformer.create(c, new CommandExecutor() {
      @Override
      public TaskResult perform(SvnSession repository, ActionContext session, ActionProgress actionProgress,
                                ErrorHandler errorHandler, CancelToken cancelToken) {
        Preconditions.check(CheckOutCommand.this.perform(repository, session, actionProgress, errorHandler, cancelToken) == null);
        return new TaskResult() {
          @Override
          public void execute(ActionContext2 context) {
            onSuccess.run();
          }
        };
      }
    }, createJob()));
  }

  /**
   * Works like runCheckOut but queues on the given hub and returns the caller's result once
   * perform finishes.
   */
  public void queueCheckOut(CommandHub svnUrl, final TaskResult result) {
    svnUrl.runCommand(new CommandExecutor() {
      @Override
      public TaskResult perform(SvnSession repository, ActionContext session,
                                ActionProgress actionProgress, ErrorHandler errorHandler, CancelToken cancelToken) {
        Preconditions.check(CheckOutCommand.this.perform(repository, session, actionProgress, errorHandler, cancelToken) == null);
        return result;
      }
    }, createJob());
  }

  /**
   * Both queued forms use this job.
   */
  private CommandJob createJob() {
    return CommandJob.create("Check Out", true);
  }
}
