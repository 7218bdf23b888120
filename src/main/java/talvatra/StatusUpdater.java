/*
 * Opens a project's working copies as a background SVN status task. execute checks the end-of-line
 * settings, opens the workspace and lets handleOpenErrors decide whether to go on. It then offers
 * and runs format upgrades through upgradeWorkingCopies, registers branch layouts per root,
 * rebuilds change sets from configuration, marks paths for the first refresh and schedules that
 * refresh with a ScanStatisticsTask. Finally it posts network-share warnings. Closing or
 * cancelling the project is posted to the file tree through ApplicationContext.runLater, and each
 * session this class opens is disposed in a finally block.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescB;
import com.miratra.util.io.PathNames;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusUpdater extends StatusTask {
    /**
     * Being static final, the property is read once at class initialisation; later changes to it
     * don't affect an already loaded class.
     */
    private static final boolean warnForNetworkShares = new @QPropDescB(key = "project.warnForNetworkShares", def = true, desc = "If `true` TalvaTra will show a notification if it detects working copies located on network shares (which could cause performance problems).") PropWarnForNetworkShares()
            .getValue();

    /**
     * Also used by ScanStatisticsTask for its timing line.
     */
    static final Logger2 log = LoggerFactory.getLogger("talvatra.project.scan");

    @NotNull
    private final SvnContext clientPool;
    private final Runnable onUpgraded;
    private final RefreshManager scanScheduler;
    private final Toolbar progressState;
    private final Project2 workingCopy;
    private final ProjectTreeView workspaceHost;
    private final RepositoryRoot workspace;
    private final ProjectSettingsStore settingsStore;
    private final RepoPath2 scope;
    private final NodeIndex statusCache;
    private final ProjectsConfig projectList;
    private final ProjectTransactions scanCompletion;
    private final Host context;
    private final ChangeRegistry repositoryHost;
    private final SvnTreeController authProvider;
    /**
     * Package-visible so NetworkShareNotification can remove itself when declined.
     */
    final NotificationSink notifications;

    /**
     * Returns true when the list is empty or every upgrade ran, and false only when the user
     * declines the confirmation. Each ref is upgraded in turn, and the paths its upgrade reports
     * are then checked for corrupt metadata. Any other SVN error stops the loop and propagates
     * once that ref's sink has been finished with the error message. After all upgrades, the whole
     * repository root is refreshed in a fresh session.
     */
    public static boolean upgradeWorkingCopies(
            List refs, RepositoryRoot repositoryRoot, SinkFactory sinkFactory,
            SvnContext svnContext, StatusCollector2 statusCollector,
            ErrorHandler errorHandler, ActionContext2 actionContext
    ) throws SubversionException {
        if (refs.isEmpty()) {
            return true;
        }

        final String title, summary;

        if (refs.size() == 1) {
            title = String.format("The working copy needs to be upgraded to Subversion %s format.", SvnOperations.clientVersion);
        } else {
            title = String.format("Two or more working copies need to be upgraded to Subversion %s format.", SvnOperations.clientVersion);
        }

        StringBuilder summaryBuilder = new StringBuilder();
        // Each ref's name is treated as an error message: it is formatted and stripped of its svn:
        // prefix, and entries are separated by blank lines.
        for (PathRef ref : (List<PathRef>) refs) {
            if (summaryBuilder.length() > 0) {
                summaryBuilder.append("\n\n");
            }

            summaryBuilder.append(stripSvnPrefix(ref.getName()));
        }

        summaryBuilder.append("\n\n" +
                "Upgrading a working copy is independent of the server, i.e. you can for example have an Subversion 1.8 working copy accessing Subversion 1.6 servers."
        );
        summaryBuilder.append("\n\n" +
                "Note, however, that you can't access upgraded working copies with older clients anymore."
        );
        summary = summaryBuilder.toString();

        // Declining returns before any session is opened.
        if (!Dialogs.confirm(null, "Project", title, summary, "Upgrade", false, actionContext)) {
            return false;
        }

        SvnSession session = svnContext.openSession();
        try {
            for (PathRef ref : (List<PathRef>) refs) {
                Path path = ref.getPath();
                // Each path gets its own command job and sink, so progress and failures are
                // reported per working copy.
                CommandJob commandJob = CommandJob.create(Strings.localize("Upgrade " + PathNames.toDisplayString(path)));
                CopyCallback sink = sinkFactory.createSink(commandJob);
                // success becomes true as soon as upgrade returns, so an error from the later
                // metadata checks finishes the sink with its message but without the failure flag.
                boolean success = false;
                String errorMessage = null;
                try {
                    SourceUrl project = repositoryRoot.getProject();
                    NotifyListener stateListener = new TreeLogListener(sink, project);

                    // Filled by UpgradeEventListener with the path of each path event during
                    // upgrade, and read only after upgrade returns.
                    final List changedPaths = new ArrayList();

                    UpgradeEventListener upgradeListener = new UpgradeEventListener(stateListener, changedPaths);

                    log.info("Upgrading " + path);

                    // The upgrade listener sits in front of the tree log listener, so output still
                    // reaches the sink while changed paths are collected.
                    SvnOperations ops = session.createSession(upgradeListener);
                    ops.upgrade(path);

                    success = true;
                    boolean metadataInvalid = false;
                    for (Path changedPath : (List<Path>) changedPaths) {
                        log.info("Checking working copy metadata for " + changedPath);

                        try {
                            // Corrupt-metadata errors only set a flag, so a single warning is
                            // shown after every changed path has been checked; any other code is
                            // rethrown.
                            ops.checkMetadata(changedPath);
                        } catch (SubversionException e) {
                            int errorCode = CacheException.errorCode(e);
                            // SVN_ERR_WC_CORRUPT
                            if (errorCode == 155016) {
                                metadataInvalid = true;
                            } else {
                                throw e;
                            }
                        }
                    }

                    if (metadataInvalid) {
                        Dialogs.showWarning(null, "Upgrade", "Working copy inconsistencies have been detected on upgrade.", "We recommend to perform a fresh Check Out of the working copy as soon as possible.", false, actionContext);
                    }
                } catch (SubversionException e) {
                    errorMessage = e.getMessage();
                    // The message is recorded before rethrowing so the finally block can pass it
                    // to the sink.
                    throw e;
                } finally {
                    sink.finish(errorMessage, !success);
                }
            }
        } finally {
            session.dispose();
        }

        // A second session is needed because the upgrade session has already been disposed.
        session = svnContext.openSession();
        try {
            // The refresh starts at the root directory; the two empty lists passed in are not read
            // afterwards.
            repositoryRoot.refresh(repositoryRoot.getRootDirectory(), session, actionContext, statusCollector, new ArrayList(), new ArrayList());
        } finally {
            session.dispose();
        }

        return true;
    }

    /**
     * Formats the message and drops everything up to and including the first "svn: ", so a
     * formatted "x svn: wc too old" yields "wc too old"; text without the marker is returned as
     * formatted.
     */
    private static String stripSvnPrefix(String message) {
        message = SvnErrorMessages.formatMessage(message);

        int index = message.indexOf("svn: ");
        if (index != -1) {
            return message.substring(index + "svn: ".length());
        } else {
            return message;
        }
    }

    public StatusUpdater(
            @NotNull SvnContext clientPool,
            Runnable onUpgraded,
            RefreshManager scanScheduler,
            Toolbar progressState,
            Project2 workingCopy,
            ProjectTreeView workspaceHost,
            RepositoryRoot workspace,
            ProjectSettingsStore settingsStore,
            RepoPath2 scope,
            NodeIndex statusCache,
            ProjectsConfig projectList,
            ProjectTransactions scanCompletion,
            Host context,
            ChangeRegistry repositoryHost,
            SvnTreeController authProvider,
            NotificationSink notifications
    ) {
        super(clientPool, context.getActionContext());
        this.clientPool = clientPool;
        this.onUpgraded = onUpgraded;
        this.scanScheduler = scanScheduler;
        this.progressState = progressState;
        this.workingCopy = workingCopy;
        this.workspaceHost = workspaceHost;
        this.workspace = workspace;
        this.settingsStore = settingsStore;
        this.scope = scope;
        this.statusCache = statusCache;
        this.projectList = projectList;
        this.scanCompletion = scanCompletion;
        this.context = context;
        this.repositoryHost = repositoryHost;
        this.authProvider = authProvider;
        this.notifications = notifications;
    }

    /**
     * Always returns null. An early return means opening was stopped, either by handleOpenErrors
     * or by a declined upgrade.
     */
    @Override
    @Nullable
    protected TaskResult execute(SvnSession session, ErrorHandler errorHandler, CancelToken credentialsProvider)
            throws SubversionException {
        log.info("Opening " + workingCopy);


        // This check runs first, and its outcome does not affect whether opening continues.
        showEolWarning(progressState, workingCopy);


        // Filter and registry are written to the settings store here and again after the registry
        // has been rebuilt from configuration.
        settingsStore.update(workingCopy.getFileFilter(), workspace.getChangeSetRegistry());

        // Read now but applied only after the workspace is open, because resolving its paths needs
        // the working-copy models.
        ChangeSetConfig config = workingCopy.getChangeSets(context.getRepository());

        List errors = new ArrayList();
        List openErrors = new ArrayList();
        // errors receives refs of working copies that need a format upgrade, which go to
        // upgradeWorkingCopies; openErrors receives SubversionExceptions for handleOpenErrors.
        workspace.open(session, getActionContext(), errors, openErrors);

        boolean okToContinue = handleOpenErrors(openErrors);
        if (!okToContinue) {
            return null;
        }

        if (!upgradeWorkingCopies(
                errors, workspace, workspaceHost,
                clientPool, new StatusCollector2(), errorHandler, getActionContext()
        )) {
            // A declined upgrade cancels opening in the file tree, on that tree's thread.
            ApplicationContext.runLater(() -> workspaceHost.getFileTree().cancelOpening(), workspaceHost.getFileTree());
            return null;
        }

        // From here a new pool session is used and disposed at the end; the session passed in is
        // not used again.
        session = clientPool.openSession();
        try {
            for (Path rootPath : (Iterable<Path>) workingCopy.getRoots()) {
                SvnUrl rootUrl;
                SvnUrl repositoryRootUrl;
                try {
                    rootUrl = UrlUtil.requireUrl(rootPath, session);
                    repositoryRootUrl = UrlUtil.requireRepositoryRoot(rootPath, session);
                }
                // roots without URL information are skipped
                catch (CacheException e) {
                    continue;
                }

                // Finding a layout needs both the root URL and the repository root URL; any layout
                // found is registered in the status cache.
                TagBranchLayout layout = statusCache.findLayout(rootUrl, false, repositoryRootUrl);
                if (layout != null) {
                    statusCache.addLayout(layout);
                }
            }

            if (config != null) {
                // The workspace's registry is replaced with one rebuilt from the saved change-set
                // configuration.
                ChangeSetRegistry changeSetRegistry = convertSelection(config, workspace.getModels());
                workspace.setChangeSetRegistry(changeSetRegistry);
            }

            settingsStore.update(workingCopy.getFileFilter(), workspace.getChangeSetRegistry());

            // onUpgraded runs only once opening has got past the error and upgrade steps.
            onUpgraded.run();

            StatusCollector2 statusCollector = new StatusCollector2();

            // With a non-root scope, each path getChain returns for the scope's parent is marked
            // removed, then the scope itself is marked added.
            if (scope != null && !scope.isRoot()) {
                for (RepoPath2 parent : (List<RepoPath2>) RepoPath2.getChain(scope.getParent(true))) {
                    statusCollector.markRemoved(parent);
                }
                statusCollector.markAdded(scope);
            } else {
                ChangeSetRegistry changeSetRegistry = workspace.getChangeSetRegistry();

                for (ReposLocation node : (List<ReposLocation>) workspace.getLocations()) {
                    // With the scan-root-only refresh option the root and every path in every
                    // change set is marked removed; otherwise the root is marked added.
                    if (workingCopy.getSettings().getActionSettings().getRefreshSettings().isScanRootOnly()) {
                        statusCollector.markRemoved(node.getRepoPath());
                        if (changeSetRegistry != null) {
                            // The registry's lock is held while its change sets and their paths
                            // are read.
                            synchronized (changeSetRegistry.getLock()) {
                                for (OperationResult changeSet : (Iterable<OperationResult>) changeSetRegistry.getChangeSets()) {
                                    for (RepoPath2 committable : (Set<RepoPath2>) changeSet.getConflicts()) {
                                        statusCollector.markRemoved(committable);
                                    }
                                }
                            }
                        }
                    } else {
                        statusCollector.markAdded(node.getRepoPath());
                    }
                }
            }

            // Created on the UI thread and only when a scope is set; ScanStatisticsTask
            // unregisters it when the scan ends.
            ChangeListener2 changeListener = scope != null
                    ? (ChangeListener2) ApplicationContext.callInUi(() ->
                    ChangeListener2.create(repositoryHost, scope, authProvider)
            ) : null;

            // The statistics task is built here, so its timer starts when the initial refresh is
            // requested.
            scanScheduler.refreshInitially(statusCollector, new ScanStatisticsTask(workspace, context, scanCompletion, changeListener));

            for (WorkingCopyModel model : (List<WorkingCopyModel>) workspace.getModels()) {
                Path rootPath = model.getRootPath();
                // The key contains the root path, so each root has at most one such notification
                // while it stays in the sink.
                if (NetworkShares.isNetworkShare(rootPath) && warnForNetworkShares) {
                    String key = "root-on-networkshare-" + rootPath;
                    if (notifications.contains(key)) {
                        continue;
                    }

                    // The second argument is the current time in milliseconds as text.
                    NetworkShareNotification notification = new NetworkShareNotification(
                            this,
                            key,
                            String.valueOf(System.currentTimeMillis()),
                            "Working copy " + PathNames.toDisplayString(rootPath) + " is located on a network share " +
                                    "what is not recommended.",
                            NotificationType.WARNING,
                            notifications.getList(),
                            true,
                            notifications.getCallback(),
                            rootPath
                    );

                    // Added under the root path, the same key that decline later uses to remove
                    // it.
                    notifications.add(rootPath, notification);
                }
            }
        } finally {
            session.dispose();
        }

        return null;
    }

    /**
     * Returns at once if the user opted out or no EOL setting needs a warning. Otherwise it joins
     * the warning messages with blank lines and shows them in a checkbox dialog; the
     * DialogResultHandler saves the opt-out when the box is ticked.
     */
    private void showEolWarning(Toolbar progressState, Project2 workingCopy) {
        if (progressState.isSkip85CompatibilityCheck()) {
            return;
        }

        List warnings = collectEolIssues(workingCopy);
        if (warnings.isEmpty()) {
            return;
        }

        StringBuilder detailsBuilder = new StringBuilder();
        for (CompatibilityWarning warning : (List<CompatibilityWarning>) warnings) {
            if (detailsBuilder.length() > 0) {
                detailsBuilder.append("\n\n");
            }

            detailsBuilder.append(warning.getWarningMessage());
        }

        DialogResultHandler finished = new DialogResultHandler(this, () -> {
            // The supplier builds the dialog with its checkbox unticked; the handler's cast
            // depends on it being a CheckboxDialog.
            CheckboxDialog dlg = new CheckboxDialog(null, "TalvaTra", SettingsMessages.getCompatibilityTitle(), detailsBuilder.toString(), "OK", true, getActionContext());
            dlg.setCheckbox(SettingsMessages.getDontShowAgainText(), false);
            return dlg;
        }, progressState);

        finished.show();
    }

    /**
     * Yields up to two warnings. One is added when a native EOL style other than the platform's is
     * set, the other when an inconsistent-EOL action other than adding as is is set; null settings
     * produce no warning.
     */
    private List collectEolIssues(Project2 workingCopy) {
        boolean nativeEolStyle = false;
        boolean addInconsistentEol = false;

        WorkingCopySettings eolSettings = workingCopy.getSettings().getActionSettings().getWorkingCopySettings();
        if (eolSettings.getNativeEolStyle() != null && EolStyle2.PLATFORM != eolSettings.getNativeEolStyle()) {
            nativeEolStyle = true;
        }
        if (eolSettings.getEolInconsistentAction() != null && AddOption.ADD_AS_IS != eolSettings.getEolInconsistentAction()) {
            addInconsistentEol = true;
        }

        List warnings = new ArrayList();
        if (nativeEolStyle) {
            warnings.add(new CompatibilityWarning("nativeEolStyle", SettingsMessages.getNativeEolWarning()));
        }

        if (addInconsistentEol) {
            warnings.add(new CompatibilityWarning("eolInconsistentAction", SettingsMessages.getInconsistentEolWarning()));
        }

        return warnings;
    }

    /**
     * Returns true to continue opening. With no errors it continues at once. Otherwise the
     * messages are joined with newlines, and a project missing from the project list is closed
     * after a warning. Opening continues if there are no models or any model's root node kind is
     * not NONE. Access-denied or fatal errors offer Keep Open, and all other cases ask whether to
     * keep or remove the project.
     */
    private boolean handleOpenErrors(List openErrors) {
        if (openErrors.isEmpty()) {
            return true;
        }

        // determine error text
        boolean isLocked = false;
        boolean isFatal = false;
        StringBuilder description = new StringBuilder();
        for (Iterator iterator = openErrors.iterator(); iterator.hasNext(); ) {
            final SubversionException error = (SubversionException) iterator.next();

            if (new SvnErrorMessage(error).isAccessDenied()) {
                isLocked = true;
            }
            // Each iteration overwrites isFatal, so only the last error sets it, while isLocked
            // stays true once any error is access-denied.
            isFatal = CacheException.isFatal(error);

            description.append(new SvnErrorMessage(error).getMessageText());
            if (iterator.hasNext()) {
                description.append("\n");
            }
        }

        // A project not in the list can't be kept, so no choice is offered and the recent project
        // is cleared as well.
        if (!projectList.getProjects().contains(workingCopy)) {
            Dialogs.showWarning(
                    null,
                    "Project",
                    "Project root directory does not exist or is not under Subversion control.",
                    "Details: " + description.toString(),
                    false,
                    getActionContext()
            );

            ApplicationContext.runLater(() -> {
                workspaceHost.getFileTree().closeProject();
                projectList.clearRecentProject();
            }, workspaceHost.getFileTree());

            return false;
        }

        // continue opening if at least one working copy is valid
        WorkingCopyModels models = workspace.getModels();
        // Without models there is nothing to inspect, so opening continues.
        if (models == null) {
            return true;
        }
        for (WorkingCopyModel model : (Iterable<WorkingCopyModel>) models) {
            if (model.getRootNode() != SvnNodeKind.NONE) {
                return true;
            }
        }

        // locked or broken working copies: offer to keep the project open
        if (isLocked || isFatal) {
            String fileInUse = "The project cannot be opened. File(s) may be locked by another application. ";
            String mustRestart = "The project cannot be opened. Clean up is required. ";
            // For example, an access-denied error gives the locked-file sentence followed by the
            // advice to close and reopen.
            String improvedMessage = (isLocked ? fileInUse : mustRestart) + "We recommend that you close the application and reopen the project.";

            int result = DialogRunner.showModal(() -> {
                return new CheckboxDialog(null, "Project", improvedMessage, "Details: " + description, "Keep Open", false, context.getActionContext());
            });

            // 2 is treated as Keep Open; any other result closes the project.
            if (result == 2) {
                return true;
            }

            ApplicationContext.runLater(() -> {
                workspaceHost.getFileTree().closeProject();
            }, workspaceHost.getFileTree());

            return false;
        }

        // ask whether to keep the project open or to remove it
        int result = DialogRunner.showModal(() -> {
            // Spaces in root paths become non-breaking spaces so that a path is not wrapped inside
            // the dialog.
            StringBuilder errors = new StringBuilder();
            String text;
            List roots = workingCopy.getRoots().getPaths();
            // Singular wording is used only for exactly one root; otherwise every root is listed
            // on its own line.
            if (roots.size() == 1) {
                text = "The project root directory doesn't seem to be under Subversion control. What do you want to do?";
                errors.append("Root directory: ");
                errors.append(PathNames.toDisplayString((Path) roots.get(0)).replace(' ', '\u00a0'));
                errors.append("\n");
            } else {
                text = "None of the project root directories seems to be under Subversion control. What do you want to do?";
                errors.append("Root directories:\n\n");
                for (Path root : (List<Path>) roots) {
                    errors.append(PathNames.toDisplayString(root).replace(' ', '\u00a0'));
                    errors.append("\n");
                }
            }
            errors.append("\nDetails: ");
            errors.append(description.toString());

            return new ChoiceDialog(null, "Project", text, errors.toString(), "Keep Open", "Remove Project", true, false, context.getActionContext());
        });

        // 8 keeps the project open. Any other result closes it, and 4 also removes it from the
        // project list and clears the recent project.
        if (result == 8) {
            return true;
        }

        ApplicationContext.runLater(() -> {
            workspaceHost.getFileTree().closeProject();
            if (result == 4) {
                projectList.removeProject(workingCopy);
                projectList.clearRecentProject();
            }
        }, workspaceHost.getFileTree());


        return false;
    }

    /**
     * One change set is created per saved setting, keeping its name and its two flags. Each stored
     * path that resolves to a repository path is added through setConflicts, and paths that don't
     * resolve are dropped.
     */
    private static ChangeSetRegistry convertSelection(ChangeSetConfig configuration, WorkingCopyModels models) {
        ChangeSetRegistry registry = new ChangeSetRegistry();
        for (ChangeSetFilterSettings setting : (List<ChangeSetFilterSettings>) configuration.getChangeSets()) {
            OperationResult changeSet = registry.create(
                    setting.getName(), Collections.emptySet(), setting.isDeleteWhenEmpty(), setting.isRemoveUnchangedEntries()
            );

            Set conflicts = new HashSet();
            for (String nodePath : (Set<String>) setting.getPaths()) {
                RepoPath2 location = resolveNode(nodePath, models);
                if (location == null) {
                    continue;
                }

                conflicts.add(location);
            }

            changeSet.setConflicts(conflicts);
        }

        return registry;
    }

    @Nullable
    private static RepoPath2 resolveNode(String nodeId, WorkingCopyModels models) {
        Path fileRef = PathNames.toPath(nodeId);
        WorkingCopyModel model = models.findModel(fileRef);
        if (model == null) {
            return null;
        }

        try {
            ReposLocation location = ReposLocation.open(model.getNodeInfo(), fileRef, null, true);
            return location.getRepoPath();
        } catch (CacheException e) {
            return null;
        }
    }

}
