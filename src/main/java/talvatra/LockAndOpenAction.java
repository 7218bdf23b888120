/*
 * Opens selected files in their configured external tools, first locking those whose
 * svn:needs-lock property is set. openFiles builds one deferred OpenAction for each file that has
 * a tool and collects the regular files that need a lock. It then either runs a LockAndOpenAction
 * with no lock targets at once, or shows a LockConfirmationDialog whose LockConfirmationHandler
 * builds that action later. perform locks the targets, reports failed locks to a job sink and
 * checks that each target now holds a local lock token. Only after that does it run the open
 * actions in order.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

public final class LockAndOpenAction implements CommandBody {

    /**
     * Deferred OpenAction instances built by openFiles; perform runs them in list order once any
     * locking has succeeded.
     */
    private final List actions;
    /**
     * RepoPath2 files that perform locks; when the set is empty, perform skips locking and only
     * opens.
     */
    private final Set lockTargets;
    private final SourceUrl svnSession;
    private final String lockMessage;
    private final boolean stealLocks;
    private final boolean forceLock;
    private final ProjectTreeView jobRunner;

    /**
     * Files are processed one by one with a single session, which is disposed before any dialog or
     * command runs. Files with no matching external tool are skipped without notice, and if none
     * remain nothing happens.
     */
    public static void openFiles(
            @NotNull final List files,
            @NotNull final ProjectTreeView jobRunner,
            @NotNull final OpenFileContext context,
            @NotNull final Host host,
            @NotNull final MessageEditorFactory messageEditorFactory) {
        if (files == null) {
            throwNullArgument(0);
        }
        if (jobRunner == null) {
            throwNullArgument(1);
        }
        if (context == null) {
            throwNullArgument(2);
        }
        if (host == null) {
            throwNullArgument(3);
        }
        if (messageEditorFactory == null) {
            throwNullArgument(4);
        }

        final List actions = new ArrayList();
        final List unlocked = new ArrayList();

        final SvnContext environment = host.createSvnEnvironment();
        final SvnSession session = environment.openSession();

        final SourceUrl sourceUrl;
        try {
            sourceUrl = host.getSource();

            for (final Object item : files) {
                final RepoPath2 file = (RepoPath2) item;
                final Path path = file.toFilePath();
                final boolean isFile = Files.isRegularFile(path);

                /**
                 * retrieve external tool settings if associated for the selected file's file type
                 */
                final ToolLookup externalTools = context.getToolRegistry();
                // The tool is matched on the normalized path, and isFile is passed along, so a
                // directory can match a tool too.
                final ExternalTool tool = externalTools.findTool(PathNames.normalize(path), isFile);
                if (tool == null) {
                    continue;
                }

                // Only regular files are checked for needs-lock; directories and missing paths are
                // never added to the lock list.
                if (isFile) {
                    try {
                        if (isLockNeeded(file, session)) {
                            unlocked.add(file);
                        }
                    } catch (final SubversionException e) {
                        CommandExecutor.log.error(e.getMessage());
                    }
                }

                final Delegate delegate = PropertyAwareFile.open(file, environment);
                final EncodedIo oiProvider = context.getEnvironmentFactory().create(delegate);

                /**
                 * Variables for the external tool's command.
                 */
                final Map vars = new HashMap();
                // The map holds the file path, its ASCII URI and the encoding reported for the
                // file, and the deferred action below captures it.
                ExternalTool.FILE_PATH_KEY.put(PathNames.toPathString(path), vars);
                ExternalTool.FILE_URI_KEY.put(path.toUri().toASCIIString(), vars);
                ExternalTool.ENCODING_KEY.put(oiProvider.getEncoding(), vars);

                final CommandSpec command = tool.getCommand();
                // Launching is deferred: the tool starts only when perform runs this action, after
                // any locking.
                actions.add((OpenAction) () -> {
                    final Path workPath = ExternalTool.resolvePath(vars);
                    command.launch(vars, false, "Open", workPath, null, host.getActionContext());
                });
            }
        } finally {
            // The session is released even if a lookup throws; the locking later uses the session
            // handed to perform.
            session.dispose();
        }

        if (actions.isEmpty()) {
            return;
        }

        // When no file needs a lock, the command runs at once with an empty lock set and no lock
        // message, so perform only opens. Otherwise one message is built, e.g. 3 files give "You
        // have selected 3 files which require locking…", and the dialog decides what happens next.
        if (unlocked.isEmpty()) {
            SimpleCommandRunner.execute(host, new LockAndOpenAction(actions, Collections.emptySet(), null, false, false, jobRunner, sourceUrl));
        } else {
            final String message;
            if (unlocked.size() == 1) {
                message = "You have selected a file which requires locking before editing. Without locking it may only be viewed read-only.";
            } else {
                message = "You have selected " + unlocked.size() + " files which require locking before editing. Without locking they may only be viewed read-only.";
            }
            final LockConfirmationDialog confirmDialog = new LockConfirmationDialog(message, messageEditorFactory, host.getActionContext());
            final LockConfirmationHandler callback = new LockConfirmationHandler(unlocked, confirmDialog, host, actions, jobRunner, sourceUrl);
            // Setting the handler also opens the dialog; the button chosen there decides which
            // files get locked.
            confirmDialog.setHandler(callback);
        }
    }

    /**
     * Returns true only for a versioned non-directory whose working svn:needs-lock property has
     * non-empty text. An absent property or empty text gives false.
     */
    public static boolean needsLock(@NotNull final DirStatus status, @NotNull final SvnSession session) {
        if (status == null) {
            throwNullArgument(5);
        }
        if (session == null) {
            throwNullArgument(6);
        }

        if (!status.isVersioned() || status.isDirectory()) {
            return false;
        }

        // The property is read at the working revision, so a needs-lock that was only set locally
        // counts as well.
        final SvnProperty pi = PropertyReader.readProperty(status.getAbsolutePath(), "svn:needs-lock", Revision.WORKING, false, session);
        final boolean needsLock = pi != null && StringUtil.nullToEmpty(pi.getValueText()).length() > 0;
        return needsLock;
    }

    /**
     * lockMessage may be null; every other reference argument is checked and rejected with
     * IllegalArgumentException.
     */
    LockAndOpenAction(
            @NotNull final List actions,
            @NotNull final Set lockTargets,
            final String lockMessage,
            final boolean stealLocks,
            final boolean forceLock,
            @NotNull final ProjectTreeView jobRunner,
            @NotNull final SourceUrl svnSession) {
        if (actions == null) {
            throwNullArgument(7);
        }
        if (lockTargets == null) {
            throwNullArgument(8);
        }
        if (jobRunner == null) {
            throwNullArgument(9);
        }
        if (svnSession == null) {
            throwNullArgument(10);
        }

        this.actions = actions;
        this.lockTargets = lockTargets;
        this.lockMessage = lockMessage;
        this.stealLocks = stealLocks;
        this.forceLock = forceLock;
        this.jobRunner = jobRunner;
        this.svnSession = svnSession;
    }

    @Override
    public TaskResult perform(final SvnSession session, final ErrorHandler errorHandler, final CancelToken cancelToken) {
        // Locking happens only when there are targets. Any exception thrown in this block leaves
        // perform, so the open actions below never run.
        if (lockTargets.size() > 0) {
            boolean success = false;
            String statusText = "Interrupted";
            // The sink is finished in the finally block. It stays marked Interrupted and
            // unsuccessful unless every step through the verification passes.
            final CopyCallback sink = jobRunner.createSink(CommandJob.create("Lock and Edit"));
            try {
                final TreeLogListener logListener = new TreeLogListener(sink, svnSession);
                final NotifyListener notifyListener = logListener;
                final LockNotificationListener options = new LockNotificationListener(svnSession, notifyListener);
                final SvnOperations svnClient = session.createSession(options);

                /*
                 * optionally update the files first, then lock them
                 */
                final List paths = UrlUtils.toFilePaths(lockTargets);
                final Set set = new LinkedHashSet(paths);
                // When stealLocks is set, all targets are updated to HEAD at infinite depth before
                // the lock is requested.
                if (stealLocks) {
                    svnClient.update(set, Revision.HEAD, Depth3.INFINITY, true, false, false, false);
                }

                // A failure on a single path does not throw here; the notification listener
                // collects it as a failed lock.
                svnClient.lock(lockTargets, lockMessage, forceLock);

                /*
                 * now log all errors
                 */
                final Map errors = options.getFailedLocks();
                // Failed locks are reported sorted by path, each as a warning with its message,
                // before the verification below.
                final List sortedPaths = Lists.sorted(errors.keySet(), RepoPathComparator2.INSTANCE);
                for (final Object sortedPath : sortedPaths) {
                    final ChangeKind2 action = ChangeKind2.LOCKED;
                    final RepoPath2 p = (RepoPath2) sortedPath;
                    final String message = (String) errors.get(p);
                    sink.addEvent(action, new ReposLocation(p, false), message, Severity.WARNING);
                }

                /**
                 * Verifies that every file actually holds a lock now.
                 */
                for (final Object path : paths) {
                    // Each path must now carry a lock token that lockStatus rates as LOCAL_TOKEN.
                    // A single miss throws CacheException and cancels all opening, including files
                    // that did get locked.
                    final Info info = UrlUtil.requireInfo((Path) path, session);
                    final LockStatus status;
                    status = SvnStatusCollector.lockStatus(info.getLock() != null ? info.getLock().getToken() : null, null, false);

                    if (status != LockStatus.LOCAL_TOKEN) {
                        throw new CacheException("At least one file could not be locked.", "Editing of the selected file(s) has been cancelled.");
                    }
                }

                success = true;
                statusText = "Locked files";

                /**
                 * Refresh states for locked files
                 */
                for (final Object lockTarget : lockTargets) {
                    final Path path2 = ((RepoPath2) lockTarget).toFilePath();
                    RefreshController.notifyFileChanged(path2, Depth3.INFINITY);
                }

                RefreshController.refreshAll();
            } finally {
                sink.finish(statusText, success);
            }
        }

        // The open actions run in order; this also happens when no locking was needed.
        for (final Object action1 : actions) {
            OpenAction action = (OpenAction) action1;
            action.execute();
        }

        return null;
    }

    /**
     * For the given path, checks whether this needs to be locked before editing.
     */
    private static boolean isLockNeeded(final RepoPath2 file, @NotNull final SvnSession session) throws SubversionException {
        if (session == null) {
            throwNullArgument(11);
        }

        final Path path = file.toFilePath();

        // A path with no working-copy status never needs a lock.
        final DirStatus status = WorkingCopy.getDirStatus(path, session);
        if (status == null) {
            return false;
        }

        return LockAndOpenAction.needsLock(status, session);
    }

    /**
     * Maps the call-site index to the parameter position put into the message, e.g. index 9 gives
     * "5" and index 6 gives "1"; unlisted indexes give "0".
     */
    private static void throwNullArgument(final int index) {
        final String argument;
        switch (index) {
            case 1:
            case 6:
            case 8:
            case 11:
                argument = "1";
                break;
            case 2:
                argument = "2";
                break;
            case 3:
                argument = "3";
                break;
            case 4:
                argument = "4";
                break;
            case 9:
                argument = "5";
                break;
            case 10:
                argument = "6";
                break;
            default:
                argument = "0";
                break;
        }
        final String message = String.format("Argument %s for @NotNull parameter must not be null", argument);
        throw new IllegalArgumentException(message);
    }

}
