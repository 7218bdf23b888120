/*
 * Builds every action of one project window in a single constructor pass and binds each to an
 * ActionId in a ComponentRegistry handed in by the caller, then serves lookups over that registry.
 * The constructor pulls services out of the project view, the application context and the settings
 * context. It wraps several commands with extension adapters and menu factories into
 * CompositeAction objects, and feeds each action through the private register method. That method
 * puts a PlaceholderAction in place of a null component and passes the shared view settings along.
 * Some ids are registered only when a development flag, an embedded-environment check, a license
 * feature or a close-window flag allows it. Actions supplied by the changes panel and by
 * extensions are registered as well. A null for an annotated parameter or return is reported by
 * throwIllegalNullArgument, which names the parameter's position and throws.
 */
package com.miratra.talvatra;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.AbstractFlagAction;
import talvatra.AcceptTheirsAction;
import talvatra.ActionContext;
import talvatra.ActionId;
import talvatra.AddAction;
import talvatra.AddBookmarkAction;
import talvatra.AppContext;
import talvatra.ApplyPatchAction;
import talvatra.AuthenticationManager;
import talvatra.BackgroundRunner;
import talvatra.BlameAction;
import talvatra.ChangeFileCaseAction;
import talvatra.ChangeSetDeleteAction;
import talvatra.ConflictUpdateAction;
import talvatra.CopyUrlToUrlHandler;
import talvatra.EditChangeSetAction;
import talvatra.MarkReplacedAction;
import talvatra.ProcessAction;
import talvatra.BranchSupport;
import talvatra.CopyWcToUrlHandler;
import talvatra.BuildInfo;
import talvatra.RemoveEmptyDirsAction;
import talvatra.RewriteTextFilesAction;
import talvatra.SetIgnorePatternsAction;
import talvatra.StopCommandAction;
import talvatra.SetEncodingAction;
import talvatra.MimeTypeAction;
import talvatra.ChangeReportAction;
import talvatra.CheckForUpdatesAction;
import talvatra.CheckOutOperation;
import talvatra.CheckoutDirectoryAction;
import talvatra.CleanUpChangeHandler;
import talvatra.ClearSelectionAction;
import talvatra.CloseReviewAction;
import talvatra.RemoveWorkingCopiesTask;
import talvatra.CollapseAllAction;
import talvatra.CommandRunner2;
import talvatra.CommandSet;
import talvatra.CommitAction;
import talvatra.CommitExtensionAdapter;
import talvatra.CommitHandler;
import talvatra.CommitMenuFactory;
import talvatra.CompareMenuFactory;
import talvatra.CompareModes;
import talvatra.CompareSettingsAction;
import talvatra.CompareTool;
import talvatra.CompareSelectionAction;
import talvatra.CompareWithBranchCommand;
import talvatra.CompareWithHeadCommand;
import talvatra.CompareWithPreviousCommand;
import talvatra.CompareWithRevisionCommand;
import talvatra.ComponentRegistry;
import talvatra.ConfigureToolsAction;
import talvatra.ConflictSolverAction;
import talvatra.ConnectionManager;
import talvatra.ConnectionSettings;
import talvatra.ConnectionSettingsAction;
import talvatra.CopyTransactionMessageAction;
import talvatra.PatchDispatcher;
import talvatra.TagBrowserAction;
import talvatra.TagBranchLayoutAction;
import talvatra.PatchPreparationJob;
import talvatra.DebugCacheAction;
import talvatra.DebugClearCacheAction;
import talvatra.DebugExceptionAction;
import talvatra.DebugLoggingAction;
import talvatra.DebugMemoryAction;
import talvatra.DebugSettings;
import talvatra.DebugSettingsAction;
import talvatra.DebugThreadsAction;
import talvatra.DebugTreeAction;
import talvatra.DeleteAction2;
import talvatra.DeleteShelfAction;
import talvatra.Describer;
import talvatra.DialogFactory;
import talvatra.DirectoryTree;
import talvatra.CopyMoveOperation;
import talvatra.EditCommand;
import talvatra.EditPropertiesCommand;
import talvatra.EditMenuFactory;
import talvatra.Environment;
import talvatra.BugtraqPropertiesUpdater;
import talvatra.ChangeNeedsLockAction;
import talvatra.ChangeSetMembershipAction;
import talvatra.DispatchingTask;
import talvatra.ExecutablePropertyAction;
import talvatra.FilterCommittableAction;
import talvatra.MoveDetector;
import talvatra.PropertyTreeContentProvider;
import talvatra.SetMergeInfoAction;
import talvatra.UpdateMoreAction;
import talvatra.ExcludeAction;
import talvatra.VacuumAction;
import talvatra.ExpandAllAction;
import talvatra.PurgeAction;
import talvatra.ExportTransactionsAction;
import talvatra.ExtensionCommandAction;
import talvatra.ExtensionInfoAction;
import talvatra.ExtensionLicenseAction;
import talvatra.ExtensionMenuAction;
import talvatra.ExtensionRegistry;
import talvatra.ExtensionSettingsAction;
import talvatra.ExtensionToolbarAction;
import talvatra.ExternalsEditAction;
import talvatra.FileOpener;
import talvatra.FileTypeRegistry;
import talvatra.FilterFilesAction;
import talvatra.FindFilesAction;
import talvatra.HelpActions;
import talvatra.HistorySupport;
import talvatra.Host;
import talvatra.IgnoreAction;
import talvatra.IgnoreActions;
import talvatra.ImportAction;
import talvatra.InstallExtensionAction;
import talvatra.IntegrateAction;
import talvatra.InvertSelectionAction;
import talvatra.KeyboardShortcutsAction;
import talvatra.LicenseData;
import talvatra.LicenseChecker;
import talvatra.LicenseStore;
import talvatra.LockFilesAction;
import talvatra.LogActions;
import talvatra.MenuSupport;
import talvatra.MergeCommand;
import talvatra.MergeExtensionAdapter;
import talvatra.MergeSourceCommand;
import talvatra.MoveToChangeSetAction;
import talvatra.NavigateBackAction;
import talvatra.NavigateForwardAction;
import talvatra.CreateDirectoryAction3;
import talvatra.OpenExternalToolAction;
import talvatra.OpenInFileManagerAction;
import talvatra.OpenMenuFactory;
import talvatra.OpenUrlAction;
import talvatra.MergeBatchCommand;
import talvatra.OpenWorkingCopyTask;
import talvatra.PlaceholderAction;
import talvatra.PreferencesAction;
import talvatra.PreferencesPageFactory;
import talvatra.ProjectModel;
import talvatra.ShowProjectSettingsAction;
import talvatra.ShowPropertyCommand;
import talvatra.HistoryAction;
import talvatra.RegisterTask;
import talvatra.RelocateAction2;
import talvatra.RemoteStateController;
import talvatra.RemoveAction;
import talvatra.RenameOperation;
import talvatra.ReportBugAction;
import talvatra.ResolvableFileTask;
import talvatra.RepositoryCache;
import talvatra.RepositoryServices;
import talvatra.ResolveAction;
import talvatra.RevertCommand;
import talvatra.RevertExtensionAdapter;
import talvatra.ReviewCommentAction;
import talvatra.ReviewOverviewAction;
import talvatra.ReviewRequestAction;
import talvatra.ReviewRevisionAction;
import talvatra.ReviewSupport;
import talvatra.RevisionPairCompare;
import talvatra.RevisionGraphAction;
import talvatra.RollbackAction;
import talvatra.SaveAsAction;
import talvatra.SearchController;
import talvatra.SelectAllAction;
import talvatra.SelectionSupport;
import talvatra.ServerLoginAction;
import talvatra.SetKeywordsAction;
import talvatra.SettingsContext;
import talvatra.ShelveAction;
import talvatra.ShowChangesCommand;
import talvatra.ShowChangesMenuFactory;
import talvatra.SmartOpenJob;
import talvatra.SshSettingsAction;
import talvatra.StartReviewAction;
import talvatra.SwitchAction;
import talvatra.Theme;
import talvatra.SecondaryFlagAction;
import talvatra.ToolRegistry;
import talvatra.ToolbarSupport;
import talvatra.TransactionActions;
import talvatra.TransactionDetailsAction;
import talvatra.TransactionModel;
import talvatra.TransactionRefreshAction;
import talvatra.RevisionSelection;
import talvatra.RefreshLocationsTask;
import talvatra.TransactionSettingsTexts;
import talvatra.AbstractProgressTask;
import talvatra.UnlockAction;
import talvatra.LockInfoAction;
import talvatra.BugtraqPropertiesAction;
import talvatra.UnshelveAction;
import talvatra.UpdateAction;
import talvatra.UpdateExtensionAdapter;
import talvatra.UpgradeWorkingCopyAction;
import talvatra.ViewSettings;
import talvatra.WindowActions;
import talvatra.TransactionRefreshTask;

/**
 * Package-private and final, so it is built only from within this package and cannot be
 * subclassed. After construction it holds no further state of its own beyond the three fields
 * below. All registered actions live in the shared ComponentRegistry, not in this object.
 */
final class ServiceRegistry {

    /**
     * This is the ComponentRegistry passed to the constructor, not a new one; the same object also
     * goes to PreferencesAction, KeyboardShortcutsAction and toolbarSupport.install. Every
     * register call and both lookup methods go through it, so a null componentRegistry fails with
     * a NullPointerException at the first register call.
     */
    private final ComponentRegistry registry;
    /**
     * Created once in the constructor. The same instance is registered under TRANSACTION_COMMANDS
     * and returned by getCommandSet, so both routes reach one object.
     */
    private final CommandSet commandSet;
    /**
     * Read once from settingsContext and handed to every registry.register call and to
     * toolbarSupport.install. It must be assigned before the first register call, which is why it
     * is set near the top of the constructor.
     */
    private final ViewSettings settings;

    /**
     * Only projectView, appContext, settingsContext and layoutActionFactory are checked for null.
     * The other parameters are used without a check: searchController, menuSupport,
     * toolbarSupport, extensions taken from projectView and the rest fail with a
     * NullPointerException where first dereferenced. comparator and dialogFactory are only passed
     * on.
     */
    public ServiceRegistry( @NotNull ProjectView projectView, SearchController searchController, HistorySupport historySupport, BranchSupport branchSupport, ChangesViewModel changesViewModel, ComponentRegistry componentRegistry, @NotNull AppContext appContext, MenuSupport menuSupport, ToolbarSupport toolbarSupport, @NotNull SettingsContext settingsContext, ReviewSupport reviewSupport, DialogFactory dialogFactory, @NotNull LayoutActionFactory layoutActionFactory, Comparator comparator ) {
        // throwIllegalNullArgument throws on every path, so no later line runs with a null
        // projectView. Index 0 falls to the default branch and produces "Argument 0 for @NotNull
        // parameter must not be null". projectView is the first parameter, position 0.
        if ( projectView == null ) {
            throwIllegalNullArgument( 0 );
        }

        // Index 1 maps to the text "6". appContext is the seventh parameter, counting from 0 as
        // projectView, searchController, historySupport, branchSupport, changesViewModel,
        // componentRegistry, appContext. The message therefore reads "Argument 6 for @NotNull
        // parameter must not be null".
        if ( appContext == null ) {
            throwIllegalNullArgument( 1 );
        }

        // Index 2 maps to "9", the zero-based position of settingsContext after menuSupport (7)
        // and toolbarSupport (8).
        if ( settingsContext == null ) {
            throwIllegalNullArgument( 2 );
        }

        // Index 3 maps to "12", the zero-based position of layoutActionFactory after reviewSupport
        // (10) and dialogFactory (11).
        if ( layoutActionFactory == null ) {
            throwIllegalNullArgument( 3 );
        }

        // Stored before any register call, since register reads both this field and settings.
        this.registry = componentRegistry;
        this.settings = settingsContext.getSettings();
        // The license store is kept in a local because SshSettingsAction receives it whole. The
        // license data is read from it once, here.
        LicenseStore licenseManager = appContext.getLicenseManager();
        // hasAdvancedFeatures on this snapshot is consulted only during construction, when
        // deciding whether SSH_SETTINGS is registered.
        LicenseData license = licenseManager.getLicenseData();
        // One LicenseChecker is shared by ServerLoginAction, StartReviewAction,
        // ReviewRevisionAction and ExtensionLicenseAction.
        LicenseChecker licenseChecker = new LicenseChecker( license );
        ActionContext actionContext = projectView.getCommandContext();
        // This GUI executor is the one handed to most dialogs, menu factories and extension
        // adapters below. The background executor fetched two lines down is a separate object from
        // appContext.
        Executor guiExecutor = actionContext.getGuiExecutor();
        // The command runner is created for this view and this GUI executor. The same runner is
        // shared by the CommandSet, IntegrateAction, RollbackAction and ExtensionCommandAction.
        CommandRunner2 commandRunner = appContext.createCommandRunner( projectView, guiExecutor );
        // Used only by the open menu factory and HistoryAction. ConfigureToolsAction and
        // ExportTransactionsAction call appContext.getBackgroundExecutor() again instead.
        Executor executor = appContext.getBackgroundExecutor();
        RepositoryServices repositoryServices = appContext.getRepositoryServices();
        ConnectionManager connectionManager = repositoryServices.getConnectionManager();
        // This authentication object is shared by the preferences, keyboard shortcuts, extension
        // command and review revision actions.
        AuthenticationManager authentication = connectionManager.getAuthentication();
        // The repository cache feeds the commit handler, the revert command and, through its
        // bookmark store, both AddBookmarkAction and ExportTransactionsAction.
        RepositoryCache repositoryCache = repositoryServices.getRepositoryCache();
        FileOpener fileOpener = appContext.getFileOpener();
        ProjectModel projectModel = projectView.getProjectModel();
        // host reaches most actions, and some calls pass it more than once in different roles,
        // such as CommitAction, MoveDetector and TransactionActions.
        Host host = projectView.getHost();
        // The CommitHandler is used by the commit menu factory.
        CommitHandler commitHandler = CommitHandler.create( projectView, fileOpener, projectView.getCommitMessageSupport(), projectView, projectModel, dialogFactory, appContext.getProgressService(), appContext, appContext.getMessageHistory(), repositoryCache );
        // The tool registry is shared by OpenExternalToolAction, ConfigureToolsAction and
        // ExtensionSettingsAction.
        ToolRegistry toolConfiguration = appContext.getToolConfiguration();
        TransactionModel transactionModel = projectView.getTransactionModel();
        // transactionSelection is the same object as transactionModel, viewed through its
        // RevisionSelection type. Actions that take both, such as TransactionDetailsAction and the
        // TransactionActions factories, receive one object twice.
        RevisionSelection transactionSelection = transactionModel;
        // Built here but registered much later under REFRESH_TRANSACTIONS. The same transaction
        // refresher also goes to the TRANSACTIONS_CONFIGURE_WATCHED_URLS task.
        TransactionRefreshAction refreshTransactionsAction = new TransactionRefreshAction( projectView.getTransactionRefresher() );
        // The CommandSet is built from the same changes view model, command runner, action context
        // and transaction model that the individual actions receive.
        this.commandSet = CommandSet.create( changesViewModel, commandRunner, actionContext, transactionModel );
        // The local is used for every extension factory below, but the loop over additional
        // actions near the end fetches projectView.getExtensions() again.
        ExtensionRegistry extensions = projectView.getExtensions();
        // Used only by DebugTreeAction, which is built only when both debug flags are on.
        DirectoryTree directoryTree = projectView.getDirectoryTree();
        // The smart open job combines the tree view with the open-file, compare and
        // conflict-solver contexts. It becomes the command inside openAction rather than being
        // registered on its own.
        SmartOpenJob openCommand = new SmartOpenJob( projectView.getProjectTreeView(), projectView.getOpenFileContext(), projectView.getCompareContext(), projectView.getConflictSolverContext(), projectView.getEdition(), host, projectView.getMessageEditorFactory() );
        // Used only as the second component of openAction, in the slot the other composites fill
        // with an extension adapter or a CompareTool.
        SelectionSupport selectionSupport = extensions.getSelectionSupport();
        // Shared by the open menu factory and FindFilesAction.
        FileTypeRegistry fileTypes = projectView.getFileTypes();
        // CompositeAction.create takes a command, a second component, a menu factory, the changes
        // view model, the extension host and the menu context. Composites built here are
        // registered later, this one under OPEN.
        CompositeAction openAction = CompositeAction.create( openCommand, selectionSupport, OpenMenuFactory.create( menuSupport.getMenuContext(), guiExecutor, fileTypes, fileOpener, executor ), changesViewModel, extensions.getExtensionHost(), menuSupport.getMenuContext() );
        // The commit extension adapter is created with true, as is the revert adapter. The menu
        // factory uses the commitHandler built just above.
        CompositeAction commitAction = CompositeAction.create( new CommitAction( changesViewModel, host, projectView.getCommitEnvironment(), host.getActionContext(), projectView.getRepositoryContext(), projectView.getItemTable(), projectView.getApplication(), projectView.getFrameFactory(), projectView.getSelectionModel2(), comparator, host ), CommitExtensionAdapter.create( true, extensions.getExtensionHost(), extensions.getExtensionSettings(), guiExecutor ), CommitMenuFactory.create( menuSupport.getMenuContext(), commitHandler, guiExecutor ), changesViewModel, extensions.getExtensionHost(), menuSupport.getMenuContext() );
        // createSimple takes no menu factory and no menu context. It is used for update, revert
        // and merge, so these composites are built without an attached menu factory.
        CompositeAction updateAction = CompositeAction.createSimple( new UpdateAction( projectView.getUpdateToRevisionAction(), changesViewModel, projectView.getUpdateMoreContext(), projectView.getSessionConfig(), host, projectView.getEdition() ), UpdateExtensionAdapter.create( extensions.getExtensionHost(), extensions.getExtensionSettings(), guiExecutor ), changesViewModel, extensions.getExtensionHost() );
        // The revert command takes the same progress service, message history and repository cache
        // as the commit handler.
        CompositeAction revertAction = CompositeAction.createSimple( RevertCommand.create( changesViewModel, projectView, projectModel, dialogFactory, actionContext, appContext.getProgressService(), appContext, appContext.getMessageHistory(), repositoryCache ), RevertExtensionAdapter.create( true, extensions.getExtensionHost(), extensions.getExtensionSettings(), guiExecutor ), changesViewModel, extensions.getExtensionHost() );
        CompositeAction mergeAction = CompositeAction.createSimple( new MergeCommand( changesViewModel, projectView.getApplication(), projectView.getEnabledProvider(), projectView.getRepositoryContext(), repositoryServices, projectView.getFrameFactory(), repositoryServices.getSettings(), projectView.getMergeEnvironment(), projectView.getMergeSourcesProvider(), projectView.getSelection2(), host, projectView, projectView.getResultListener(), projectView.getEdition() ), MergeExtensionAdapter.create( extensions.getExtensionHost(), extensions.getExtensionSettings(), guiExecutor ), changesViewModel, extensions.getExtensionHost() );
        // The six compare composites share one shape. Each passes the same CompareModes value to
        // both its CompareTool and its CompareMenuFactory, and only the command differs. The base
        // variant wraps a CompareSelectionAction, and a separate instance of that class is
        // registered under COMPARE.
        CompositeAction compareWithBaseAction = CompositeAction.create( new CompareSelectionAction( changesViewModel, projectView.getProjectTreeView(), projectView.getLogEnvironment(), host ), CompareTool.create( CompareModes.base(), extensions.getExtensionHost() ), CompareMenuFactory.create( CompareModes.base(), menuSupport.getMenuContext() ), changesViewModel, extensions.getExtensionHost(), menuSupport.getMenuContext() );
        CompositeAction compareWithHeadAction = CompositeAction.create( CompareWithHeadCommand.create( changesViewModel, projectView.getProjectTreeView(), projectView.getCompareContext(), host ), CompareTool.create( CompareModes.head(), extensions.getExtensionHost() ), CompareMenuFactory.create( CompareModes.head(), menuSupport.getMenuContext() ), changesViewModel, extensions.getExtensionHost(), menuSupport.getMenuContext() );
        CompositeAction compareWithRevisionAction = CompositeAction.create( CompareWithRevisionCommand.create( changesViewModel, projectView.getProjectTreeView(), projectView.getCompareContext(), host, projectView.getRepositoryContext(), projectView.getRepositoryArgs(), repositoryServices ), CompareTool.create( CompareModes.revision(), extensions.getExtensionHost() ), CompareMenuFactory.create( CompareModes.revision(), menuSupport.getMenuContext() ), changesViewModel, extensions.getExtensionHost(), menuSupport.getMenuContext() );
        CompositeAction compareWithBranchAction = CompositeAction.create( CompareWithBranchCommand.create( changesViewModel, projectView.getProjectTreeView(), projectView.getCompareContext(), host, projectView.getRepositoryContext(), projectView.getRepositoryArgs(), repositoryServices ), CompareTool.create( CompareModes.branch(), extensions.getExtensionHost() ), CompareMenuFactory.create( CompareModes.branch(), menuSupport.getMenuContext() ), changesViewModel, extensions.getExtensionHost(), menuSupport.getMenuContext() );
        CompositeAction compareWithPreviousAction = CompositeAction.create( CompareWithPreviousCommand.create( changesViewModel, projectView.getProjectTreeView(), projectView.getCompareContext(), host ), CompareTool.create( CompareModes.previous(), extensions.getExtensionHost() ), CompareMenuFactory.create( CompareModes.previous(), menuSupport.getMenuContext() ), changesViewModel, extensions.getExtensionHost(), menuSupport.getMenuContext() );
        // The file-compare composite wraps a RevisionPairCompare. Another instance built with the
        // same arguments is registered under COMPARE_TWO_FILES.
        CompositeAction compareWithFileAction = CompositeAction.create( RevisionPairCompare.create( changesViewModel, projectView.getProjectTreeView(), projectView.getCompareContext(), host ), CompareTool.create( CompareModes.file(), extensions.getExtensionHost() ), CompareMenuFactory.create( CompareModes.file(), menuSupport.getMenuContext() ), changesViewModel, extensions.getExtensionHost(), menuSupport.getMenuContext() );
        // createForHost takes neither the changes view model nor a second component. projectView
        // is passed twice to the menu factory.
        CompositeAction showChangesAction = CompositeAction.createForHost( ShowChangesCommand.create( extensions.getExtensionHost(), projectView, changesViewModel, projectView.getLogEnvironment(), host ), ShowChangesMenuFactory.create( menuSupport.getMenuContext(), projectView, projectView ), extensions.getExtensionHost(), menuSupport.getMenuContext() );
        // createWithMenu takes no extension host, so EDIT is the only menu-bearing composite built
        // without one.
        CompositeAction editAction = CompositeAction.createWithMenu( new EditCommand( changesViewModel, projectView, projectModel, actionContext ), EditMenuFactory.create( menuSupport.getMenuContext(), projectView, projectModel, fileOpener, guiExecutor ), changesViewModel, menuSupport.getMenuContext() );
        // getRefreshSettings is passed as a method reference, so the settings are fetched each
        // time it is invoked. The next line instead passes the value fetched once during
        // construction. The refreshState field is read directly.
        this.register( ActionIds.REFRESH, new RemoteStateController( changesViewModel, projectView.refreshState, projectView::getRefreshSettings, host ) );
        this.register( ActionIds.REFRESH_REMOTE_STATE, HistoryAction.create( changesViewModel, projectView.getItemTable(), projectView.getProjectTreeView(), projectView.getRefreshSettings(), host, executor ) );
        this.register( ActionIds.ADD, AddAction.create( changesViewModel, host ) );
        this.register( ActionIds.IGNORE, IgnoreAction.create( changesViewModel, projectView.getItemTable(), host ) );
        this.register( ActionIds.UNIGNORE, IgnoreActions.createUnignore( changesViewModel, host ) );
        this.register( ActionIds.REMOVE, new RemoveAction( changesViewModel, host ) );
        // Four debug actions need only a development build. The cache, cache-clearing, exception
        // and tree actions also need Describer.isEnabled(), so isEnabled alone registers nothing.
        if ( Describer.isDevelopment() ) {
            this.register( ActionIds.DEBUG_THREAD_DUMPS, new DebugThreadsAction() );
            // DebugSettingsAction and DebugLoggingAction receive the same
            // DebugSettings.getInstance() result.
            this.register( ActionIds.DEBUG_SETTINGS, new DebugSettingsAction( DebugSettings.getInstance() ) );
            this.register( ActionIds.DEBUG_LOGGING, new DebugLoggingAction( appContext.getLogSupport(), DebugSettings.getInstance(), guiExecutor ) );
            this.register( ActionIds.DEBUG_RUN_GC, new DebugMemoryAction() );
            if ( Describer.isEnabled() ) {
                this.register( ActionIds.DEBUG_CACHE, new DebugCacheAction( repositoryServices.getRepositoryCache().getCacheStatistics() ) );
                this.register( ActionIds.DEBUG_CLEAR_CACHE, new DebugClearCacheAction( repositoryServices.getRepositoryCache().getCacheStatistics() ) );
                this.register( ActionIds.DEBUG_THROW_VISIBLE_EXCEPTION, new DebugExceptionAction() );
                this.register( ActionIds.DEBUG_TREE, new DebugTreeAction( directoryTree ) );
            }
        }

        // Whatever createContextMenuAction returns is stored. A null becomes a PlaceholderAction
        // in register, so the id is always occupied.
        this.register( ActionIds.CONTEXT_MENU, menuSupport.createContextMenuAction() );
        // The first supplier builds a new PreferencesPageFactory on every call, reading the font
        // settings at that moment. Themes::getCurrent, cast to Supplier<Theme>, is also called on
        // demand. The fourth argument is null, and the restart supplier returns
        // appContext.restart() when invoked.
        this.register( ActionIds.PREFERENCES, new PreferencesAction( () -> {
            return new PreferencesPageFactory( projectView.getCompareContext().getFontSettings(), ( Supplier<Theme> ) Themes::getCurrent );
        }, componentRegistry, appContext.getConfiguration().getUserConfiguration().getDirectory(), null, authentication, guiExecutor, () -> {
            return appContext.restart();
        }, projectView ) );
        // This id comes from KeyboardShortcutsAction.ID rather than from ActionIds.
        this.register( KeyboardShortcutsAction.ID, new KeyboardShortcutsAction( componentRegistry, settingsContext.getPreferences(), authentication, guiExecutor, projectView ) );
        this.register( ActionIds.COMPARE_WITH_BASE, compareWithBaseAction );
        this.register( ActionIds.COMPARE_WITH_HEAD, compareWithHeadAction );
        this.register( ActionIds.COMPARE_WITH_REVISION, compareWithRevisionAction );
        this.register( ActionIds.COMPARE_WITH_BRANCH, compareWithBranchAction );
        this.register( ActionIds.COMPARE_WITH_PREVIOUS, compareWithPreviousAction );
        this.register( ActionIds.COMPARE_WITH_FILE, compareWithFileAction );
        this.register( ActionIds.COMPARE, new CompareSelectionAction( changesViewModel, projectView.getProjectTreeView(), projectView.getLogEnvironment(), host ) );
        this.register( ActionIds.COMPARE_TWO_FILES, RevisionPairCompare.create( changesViewModel, projectView.getProjectTreeView(), projectView.getCompareContext(), host ) );
        // The compare settings action depends only on the extension host.
        this.register( ActionIds.COMPARE_SETTINGS, CompareSettingsAction.create( extensions.getExtensionHost() ) );
        this.register( ActionIds.NAVIGATE_BACK, new NavigateBackAction( projectView.getNavigation() ) );
        this.register( ActionIds.MERGE, mergeAction );
        // Environment.isEmbedded() is checked separately here, before REGISTER and before
        // OPEN_URL. Outside an embedded environment all four of CHECK_FOR_UPDATES, REGISTER,
        // SHOW_MESSAGE_LOG and OPEN_URL are registered; inside it, none are.
        if ( !Environment.isEmbedded() ) {
            this.register( ActionIds.CHECK_FOR_UPDATES, new CheckForUpdatesAction( appContext.getUpdateChecker(), appContext.getPassphrases(), host.getActionContext() ) );
        }

        this.register( ActionIds.SHOW_REVISION_DETAILS, TransactionDetailsAction.create( changesViewModel, actionContext, transactionSelection, transactionModel ) );
        this.register( ActionIds.NAVIGATE_FORWARD, NavigateForwardAction.create( changesViewModel, projectView.getNavigation(), actionContext ) );
        this.register( ActionIds.SHOW_CHANGES, showChangesAction );
        // searchController is dereferenced here without a prior check.
        this.register( ActionIds.SEARCH, searchController.createSearchAction() );
        // The same connection settings object goes to the proxy settings action and, when
        // licensed, the SSH settings action.
        ConnectionSettings connectionSettings = appContext.getConnectionSettings();
        if ( !Environment.isEmbedded() ) {
            this.register( ActionIds.REGISTER, RegisterTask.create( appContext.getRegistration(), host.getActionContext() ) );
            // LogFileAction comes from another package and is written fully qualified.
            this.register( ActionIds.SHOW_MESSAGE_LOG, new com.miratra.sc.application.LogFileAction( appContext.getLogSupport(), guiExecutor ) );
        }

        // The exit and about actions are created by appContext for this window's frame.
        this.register( ActionIds.exitId, appContext.createExitAction( projectView.getFrame() ) );
        this.register( ActionIds.ABOUT, appContext.createAboutAction( projectView.getFrame() ) );
        this.register( WindowActions.toggleFullScreen, projectView.getWindow().getFullScreenAction() );
        this.register( ActionIds.STOP, new StopCommandAction( projectView.getActiveProcesses(), projectView.getTreeLogContext(), host.getActionContext() ) );
        this.register( ActionIds.OPEN_EXTERNAL_TOOL, new OpenExternalToolAction( changesViewModel, toolConfiguration, host ) );
        this.register( ActionIds.PROXY_SETTINGS, new ConnectionSettingsAction( connectionSettings, guiExecutor, projectView ) );
        // SSH_SETTINGS exists only when the license read at construction has advanced features;
        // otherwise this id is never registered here.
        if ( license.hasAdvancedFeatures() ) {
            this.register( ActionIds.SSH_SETTINGS, new SshSettingsAction( licenseManager, guiExecutor, connectionSettings, projectView ) );
        }

        this.register( ActionIds.CLEANUP, new CleanUpChangeHandler( changesViewModel, host ) );
        this.register( ActionIds.VACUUM, new VacuumAction( changesViewModel, host ) );
        this.register( ActionIds.RELOCATE, new RelocateAction2( changesViewModel, projectView.getRelocateHistoryProvider(), host.getNodeIndex(), host ) );
        this.register( ActionIds.EXPORT_BACKUP, PurgeAction.create( changesViewModel, projectView.getExportSettingsProvider(), host ) );
        // AddBookmarkAction and ExportTransactionsAction both receive the bookmarks from
        // repositoryCache.getBookmarkStore().
        this.register( ActionIds.ADD_BOOKMARK, new AddBookmarkAction( changesViewModel, transactionSelection, repositoryCache.getBookmarkStore().getBookmarks(), actionContext ) );
        this.register( ActionIds.IMPORT, ImportAction.create( changesViewModel, projectView.getRepositoryContext(), host, projectView.getProjectTreeView() ) );
        // SWITCH and CHANGE_BRANCH each get their own SwitchAction built from identical arguments.
        this.register( ActionIds.SWITCH, new SwitchAction( changesViewModel, projectView.getEnabledProvider(), projectView.getRepositoryContext(), projectView.getRepositoryArgs(), projectView.getSwitchOptions(), host, projectView.getJobQueue() ) );
        this.register( ActionIds.FIND_FILES, new FindFilesAction( changesViewModel, projectView, projectModel, guiExecutor, dialogFactory, projectView.getNavigation(), fileOpener, fileTypes, projectView, comparator, actionContext ) );
        this.register( ActionIds.LOCK, new LockFilesAction( changesViewModel, host, projectView.getMessageEditorFactory() ) );
        this.register( ActionIds.UNLOCK, new UnlockAction( changesViewModel, host ) );
        // Stealing and breaking are the lock and unlock dialogs' own options.
        this.register( ActionIds.STEAL_LOCK, new LockFilesAction( changesViewModel, host, projectView.getMessageEditorFactory() ) );
        this.register( ActionIds.BREAK_LOCK, new UnlockAction( changesViewModel, host ) );
        this.register( ActionIds.LOCKS_OVERVIEW, new LockInfoAction( changesViewModel, projectView.getLogEnvironment().getDateFormats().getDateFormat(), host ) );
        // LogActions.create with true is registered under LOG. The same call with false, and
        // otherwise equal arguments, is registered under SHOW_REPOSITORY_LOG.
        this.register( ActionIds.LOG, LogActions.create( true, changesViewModel, projectView.getTransactionHost().getWorkingCopy(), host ) );
        // RESOLVE and MARK_RESOLVED receive two ResolveAction instances built from identical
        // arguments.
        this.register( ActionIds.RESOLVE, new ResolveAction( changesViewModel, projectView.getEnabledProvider(), host ) );
        this.register( ActionIds.MARK_RESOLVED, new ResolveAction( changesViewModel, projectView.getEnabledProvider(), host ) );
        this.register( ActionIds.ACCEPT_THEIRS, new AcceptTheirsAction( changesViewModel, host ) );
        this.register( ActionIds.MOVE_TO_CHANGE_SET, MoveToChangeSetAction.create( changesViewModel, projectView.getCommitContextProvider(), projectView.getProjectContext(), host, projectView.getRepositoryContext() ) );
        // The up move uses createReverse and the down move uses create, with equal arguments.
        this.register( ActionIds.MOVE_CHANGE_SET_UP, ChangeSetMembershipAction.createReverse( changesViewModel, host ) );
        this.register( ActionIds.MOVE_CHANGE_SET_DOWN, ChangeSetMembershipAction.create( changesViewModel, host ) );
        // CREATE_CHANGE_SET and EDIT_CHANGE_SET are built by the same factory with the same
        // arguments, one instance each.
        this.register( ActionIds.CREATE_CHANGE_SET, EditChangeSetAction.create( changesViewModel, projectView.getCommitContextProvider(), projectView.getProjectContext(), projectView.getRepositoryContext(), host ) );
        this.register( ActionIds.EDIT_CHANGE_SET, EditChangeSetAction.create( changesViewModel, projectView.getCommitContextProvider(), projectView.getProjectContext(), projectView.getRepositoryContext(), host ) );
        this.register( ActionIds.DELETE_CHANGE_SET, ChangeSetDeleteAction.create( changesViewModel, host ) );
        this.register( ActionIds.CHECK_OUT, new CheckOutOperation( changesViewModel, projectView.getCheckoutSettingsHolder(), projectView.getRepositoryContext(), host, projectView.getProjectTreeView() ) );
        // BRANCH_TAG, ADD_TAG, ADD_BRANCH and COPY_TO_REPOSITORY each get a separate
        // CopyWcToUrlHandler with the same arguments.
        this.register( ActionIds.BRANCH_TAG, new CopyWcToUrlHandler( changesViewModel, projectView.getRepositoryContext(), host ) );
        this.register( ActionIds.ADD_TAG, new CopyWcToUrlHandler( changesViewModel, projectView.getRepositoryContext(), host ) );
        this.register( ActionIds.ADD_BRANCH, new CopyWcToUrlHandler( changesViewModel, projectView.getRepositoryContext(), host ) );
        this.register( ActionIds.SHOW_TAGS, new TagBrowserAction( changesViewModel, projectView.getRepositoryArgs(), projectView.getMessageEditorFactory(), host ) );
        this.register( ActionIds.TAG_BROWSER, new TagBrowserAction( changesViewModel, projectView.getRepositoryArgs(), projectView.getMessageEditorFactory(), host ) );
        this.register( ActionIds.CONFIGURE_TAG_BRANCH_LAYOUT, new TagBranchLayoutAction( changesViewModel, host ) );
        this.register( ActionIds.RENAME, new RenameOperation( changesViewModel, projectView.getSelection3(), host ) );
        // host is passed three times, once as the source of the task executor and once more beside
        // host.getExecutor(). REPAIR gets a second MoveDetector from an identical call.
        this.register( ActionIds.DETECT_MOVES, MoveDetector.create( changesViewModel, projectView.getCommitEnvironment(), host.getTaskExecutor(), host, projectView.getFrameFactory(), projectView.getApplication(), host.getExecutor(), host ) );
        this.register( ActionIds.CHANGE_FILE_CASE, new ChangeFileCaseAction( changesViewModel, host ) );
        this.register( ActionIds.REPAIR, MoveDetector.create( changesViewModel, projectView.getCommitEnvironment(), host.getTaskExecutor(), host, projectView.getFrameFactory(), projectView.getApplication(), host.getExecutor(), host ) );
        this.register( ActionIds.SHOW_REPOSITORY_LOG, LogActions.create( false, changesViewModel, projectView.getTransactionHost().getWorkingCopy(), host ) );
        this.register( ActionIds.PROPERTIES, new ShowPropertyCommand( changesViewModel, host ) );
        this.register( ActionIds.PROPERTIES_OVERVIEW, new ShowPropertyCommand( changesViewModel, host ) );
        this.register( ActionIds.SHELVE, new ShelveAction( changesViewModel, projectModel, projectView.getWindow(), actionContext ) );
        this.register( ActionIds.UNSHELVE, new UnshelveAction( changesViewModel, actionContext ) );
        this.register( ActionIds.DELETE_SHELF, new DeleteShelfAction( changesViewModel, actionContext ) );
        this.register( ActionIds.ANNOTATE, new BlameAction( changesViewModel, projectView.getTransactionHost().getWorkingCopy(), host ) );
        this.register( ActionIds.CREATE_PATCH, new PatchDispatcher( changesViewModel, projectView.getEnabledProvider(), projectView.getPreferencesProvider(), host ) );
        this.register( ActionIds.CREATE_PATCH_BETWEEN_URLS, new PatchPreparationJob( changesViewModel, projectView.getPreferencesProvider(), projectView.getRepositoryContext(), projectView.getRepositoryProvider(), projectView.getEnabledProvider(), host ) );
        this.register( ActionIds.APPLY_PATCH, ApplyPatchAction.create( changesViewModel, host, projectView.getPreferencesProvider() ) );
        this.register( ActionIds.REVISION_GRAPH, new RevisionGraphAction( changesViewModel, projectView.getTransactionHost().getWorkingCopy(), host ) );
        // The tree viewer is taken from the transaction source during construction. COLLAPSE_ALL
        // uses a viewer obtained the same way.
        this.register( ActionIds.EXPAND_ALL, new ExpandAllAction( transactionModel.getTransactionSource().getTreeViewer() ) );
        this.register( ActionIds.COPY_PATH, new CopyPathAction( changesViewModel, actionContext ) );
        // getOutputWindowTree is passed as a method reference, so the output tree is looked up
        // when the action needs it, not here.
        this.register( ActionIds.CLEAR_OUTPUT, new talvatra.ClearOutputAction( projectView.getSelectableTree(), projectView::getOutputWindowTree ) );
        this.register( ActionIds.SHOW_IN_FILE_MANAGER, OpenInFileManagerAction.create( changesViewModel, projectView.getFileRevealer(), host ) );
        // projectModel is passed twice, and the settings are fetched from settingsContext again
        // rather than read from the settings field.
        this.register( ActionIds.INTEGRATE, new IntegrateAction( changesViewModel, projectModel, commandRunner, dialogFactory, projectModel, actionContext, settingsContext.getSettings() ) );
        // This instance is registered under CONFLICT_SOLVER. RESOLVE_CONFLICTS gets its own
        // instance built from the same arguments.
        ConflictSolverAction conflictSolverAction = new ConflictSolverAction( changesViewModel, projectView.getConflictSolverContext(), projectView.getProjectTreeView(), host );
        this.register( ActionIds.MERGE_FROM_TWO_SOURCES, new MergeSourceCommand( changesViewModel, projectView.getProjectTreeView(), projectView.getMergeSourcesProvider(), projectView.getEnabledProvider(), projectView.getRepositoryContext(), projectView.getRepositoryProvider(), projectView.getFrameFactory(), projectView.getMergeEnvironment(), projectView.getMenuModel(), projectView.getSelection2(), host ) );
        this.register( ActionIds.CONFLICT_SOLVER, conflictSolverAction );
        this.register( ActionIds.RESOLVE_CONFLICTS, new ConflictSolverAction( changesViewModel, projectView.getConflictSolverContext(), projectView.getProjectTreeView(), host ) );
        // EXTERNALS and SET_EXTERNALS each get a separate ExternalsEditAction with identical
        // arguments.
        this.register( ActionIds.EXTERNALS, new ExternalsEditAction( changesViewModel, projectView.getRepositoryContext(), projectView.getBrowseContext(), projectView.getPropertyContext(), host ) );
        this.register( ActionIds.SET_EXTERNALS, new ExternalsEditAction( changesViewModel, projectView.getRepositoryContext(), projectView.getBrowseContext(), projectView.getPropertyContext(), host ) );
        this.register( ActionIds.BUGTRAQ_PROPERTIES, new BugtraqPropertiesAction( changesViewModel, host ) );
        this.register( ActionIds.EOL_STYLE, new BugtraqPropertiesUpdater( changesViewModel, projectView.getSelectionModel2(), host ) );
        this.register( ActionIds.SET_NEEDS_LOCK, new ChangeNeedsLockAction( changesViewModel, host ) );
        this.register( ActionIds.SET_EXECUTABLE, new ExecutablePropertyAction( changesViewModel, host ) );
        this.register( ActionIds.MERGE_INFO, new SetMergeInfoAction( changesViewModel, host ) );
        this.register( ActionIds.EDIT_PROPERTIES, new PropertyTreeContentProvider( changesViewModel, projectView.getPropertyModelHolder(), host ) );
        // Installation receives the registry with every id above already registered and before
        // CUSTOMIZE. It uses the same settings object that register passes on.
        toolbarSupport.install( componentRegistry, this.settings, guiExecutor );
        this.register( ActionIds.CUSTOMIZE, toolbarSupport.createCustomizeAction() );
        // SELECT_ALL, INVERT_SELECTION and CLEAR_SELECTION all act on the table wrapper fetched
        // from projectView.
        this.register( ActionIds.SELECT_ALL, new SelectAllAction( projectView.getTableWrapper() ) );
        this.register( ActionIds.INVERT_SELECTION, new InvertSelectionAction( projectView.getTableWrapper() ) );
        this.register( ActionIds.FILTER_FILES, new FilterFilesAction( changesViewModel, projectModel, actionContext ) );
        this.register( ActionIds.COLLAPSE_ALL, new CollapseAllAction( transactionModel.getTransactionSource().getTreeViewer() ) );
        this.register( ActionIds.CLEAR_SELECTION, new ClearSelectionAction( projectView.getTableWrapper() ) );
        this.register( ActionIds.UPGRADE_WORKING_COPY, new UpgradeWorkingCopyAction( changesViewModel, host ) );
        this.register( ActionIds.OPEN_WORKING_COPY, new OpenWorkingCopyTask( projectView.getWorkingCopyOpener(), changesViewModel, projectView.getWidgetFactory(), host.getActionContext() ) );
        this.register( ActionIds.REMOVE_WORKING_COPY, new RemoveWorkingCopiesTask( changesViewModel, projectView.getProjectTreeView(), projectView.getProjectManager(), projectView.getResultListener() ) );
        this.register( ActionIds.CHANGE_REPORT, new ChangeReportAction( changesViewModel, actionContext ) );
        this.register( ActionIds.REPOSITORY_BROWSER, ResolvableFileTask.create( changesViewModel, projectView.getReloadTarget(), host ) );
        // BROWSE_REPOSITORY and windowRepositoryBrowserId each get a separate
        // EditPropertiesCommand built from the reload target.
        this.register( ActionIds.BROWSE_REPOSITORY, EditPropertiesCommand.create( projectView.getReloadTarget() ) );
        this.register( ActionIds.windowRepositoryBrowserId, EditPropertiesCommand.create( projectView.getReloadTarget() ) );
        this.register( ActionIds.REFRESH_TRANSACTIONS, refreshTransactionsAction );
        // These four entries are objects supplied by the transactions view itself, not created
        // here.
        this.register( ActionIds.MARK_AS_READ, projectView.getTransactions().getContextMenu() );
        this.register( ActionIds.TRANSACTIONS_MARK_ALL_AS_READ, projectView.getTransactions().getMarkAllMenu() );
        this.register( ActionIds.TRANSACTIONS_SHOW_BRANCHES_AND_TAGS, projectView.getTransactions().getChangesMenu() );
        this.register( ActionIds.TRANSACTIONS_SHOW_ADDITIONAL_WATCHED_URLS, projectView.getTransactions().getSecondaryMenu() );
        // This instance keeps whatever name RefreshLocationsTask gives it. The instance renamed
        // below is a separate object, so the later setName does not touch this one.
        this.register( ActionIds.TRANSACTION_SETTINGS, new RefreshLocationsTask( projectView.getTransactions(), projectView.getWidgetFactory(), host.getActionContext() ) );
        // The transactions view's layouts menu names its entries itself; the main menu has none of them.
        AbstractProgressTask layoutSettings = new RefreshLocationsTask( projectView.getTransactions(), projectView.getWidgetFactory(), host.getActionContext() );
        // The label comes from TransactionSettingsTexts and is set before registration, so the
        // registry receives the named object.
        layoutSettings.setName( TransactionSettingsTexts.settingsLabel() );
        this.register( ActionIds.TRANSACTIONS_LAYOUT_SETTINGS, layoutSettings );
        // A PlaceholderAction stands under this id but carries the fixed name "Layout Toggle".
        AbstractProgressTask layoutToggle = new PlaceholderAction();
        layoutToggle.setName( "Layout Toggle" );
        this.register( ActionIds.TRANSACTIONS_LAYOUT_TOGGLE, layoutToggle );
        // Registers the same CommandSet that getCommandSet returns.
        this.register( ActionIds.TRANSACTION_COMMANDS, this.commandSet );
        // The review actions below share one server connector from appContext, the licenseChecker
        // built earlier and the transaction model.
        this.register( ActionIds.SERVER_LOGIN, new ServerLoginAction( appContext.getServerConnector(), licenseChecker, guiExecutor ) );
        this.register( ActionIds.REQUEST_REVIEW, new ReviewRequestAction( changesViewModel, transactionModel, branchSupport ) );
        this.register( ActionIds.ADD_REVIEW_COMMENT, new ReviewCommentAction( changesViewModel, transactionModel, appContext.getReviewStore(), appContext.getServerConnector(), guiExecutor ) );
        if ( !Environment.isEmbedded() ) {
            this.register( ActionIds.OPEN_URL, new OpenUrlAction( changesViewModel, fileOpener ) );
        }

        this.register( ActionIds.REVIEW_OVERVIEW, new ReviewOverviewAction( reviewSupport.getReviewModel(), appContext.getServerConnector(), guiExecutor ) );
        this.register( ActionIds.CONFIGURE_TOOLS, new ConfigureToolsAction( toolConfiguration, projectView, appContext.getBackgroundExecutor(), guiExecutor, projectView ) );
        this.register( ActionIds.TRANSACTIONS_CONFIGURE_WATCHED_URLS, TransactionRefreshTask.create( transactionModel, projectView.getTransactionRefresher(), projectView.getSelection3(), projectView.getRepositoryContext(), projectView.getRepositoryProvider(), host.getActionContext() ) );
        this.register( ActionIds.START_REVIEW, new StartReviewAction( reviewSupport, changesViewModel, licenseChecker, guiExecutor ) );
        this.register( ActionIds.CLOSE_REVIEW, new CloseReviewAction( changesViewModel, transactionModel, appContext.getServerConnector(), branchSupport ) );
        // transactionModel is passed three times in different roles, once directly and twice more
        // beside its own transaction source.
        this.register( ActionIds.REVIEW_REVISION, new ReviewRevisionAction( changesViewModel, historySupport, appContext.getServerConnector(), licenseChecker, branchSupport, transactionModel, transactionModel.getTransactionSource(), transactionModel, authentication ) );
        this.register( ActionIds.UPDATE, updateAction );
        this.register( ActionIds.UPDATE_MORE, new UpdateMoreAction( changesViewModel, projectView.getUpdateMoreContext(), projectView.getSelection3(), host ) );
        // The update-to-revision action is fetched from projectView again rather than taken from
        // the UpdateAction built above.
        this.register( ActionIds.UPDATE_TO_REVISION, projectView.getUpdateToRevisionAction() );
        this.register( ActionIds.EXCLUDE, new ExcludeAction( changesViewModel, host ) );
        this.register( ActionIds.EDIT, editAction );
        // The five view-filter toggles take the same table, selection model and changes view
        // model, the last passed twice. They differ only in class or factory method, and the
        // remote-changes variant also takes host.
        this.register( ActionIds.SHOW_IGNORED_FILES, new SecondaryFlagAction( changesViewModel, projectView.getItemTable(), projectView.getSelectionModel2(), changesViewModel ) );
        this.register( ActionIds.FILTER_SUBDIRECTORIES, AbstractFlagAction.create( changesViewModel, projectView.getItemTable(), projectView.getSelectionModel2(), changesViewModel ) );
        this.register( ActionIds.SHOW_UNCHANGED_FILES, AbstractFlagAction.createTertiary( changesViewModel, projectView.getItemTable(), projectView.getSelectionModel2(), changesViewModel ) );
        this.register( ActionIds.SHOW_UNVERSIONED_FILES, AbstractFlagAction.createQuaternary( changesViewModel, projectView.getItemTable(), projectView.getSelectionModel2(), changesViewModel ) );
        this.register( ActionIds.SHOW_REMOTE_CHANGES, AbstractFlagAction.createSecondaryWithCheck( changesViewModel, host, projectView.getItemTable(), projectView.getSelectionModel2(), changesViewModel ) );
        this.register( ActionIds.OPEN, openAction );
        this.register( ActionIds.DELETE, new DeleteAction2( changesViewModel, host ) );
        // The boolean passed to CopyMoveOperation.create is true for DUPLICATE, COPY and
        // COPY_WITH_HISTORY and false for MOVE. Otherwise the four calls are equal, and each id
        // gets its own instance.
        this.register( ActionIds.DUPLICATE, CopyMoveOperation.create( true, changesViewModel, host, projectView.getSelection3() ) );
        this.register( ActionIds.MOVE, CopyMoveOperation.create( false, changesViewModel, host, projectView.getSelection3() ) );
        this.register( ActionIds.COPY, CopyMoveOperation.create( true, changesViewModel, host, projectView.getSelection3() ) );
        this.register( ActionIds.COPY_WITH_HISTORY, CopyMoveOperation.create( true, changesViewModel, host, projectView.getSelection3() ) );
        this.register( ActionIds.COPY_FROM_REPOSITORY, new CopyUrlToUrlHandler( changesViewModel, projectView.getRepositoryContext(), projectView.getLogEnvironment(), host ) );
        this.register( ActionIds.COPY_TO_REPOSITORY, new CopyWcToUrlHandler( changesViewModel, projectView.getRepositoryContext(), host ) );
        this.register( ActionIds.COPY_WITHIN_REPOSITORY, new ConflictUpdateAction( projectView.getRepositoryContext(), host, projectView.getLogEnvironment(), host.getActionContext(), projectView ) );
        this.register( ActionIds.SET_IGNORE_PATTERNS, new SetIgnorePatternsAction( changesViewModel, projectView.getEnabledProvider(), host ) );
        this.register( ActionIds.REMOVE_UNVERSIONED, new RemoveEmptyDirsAction( changesViewModel, host ) );
        this.register( ActionIds.CHANGE_LINE_ENDINGS, new RewriteTextFilesAction( changesViewModel, projectView.getProject().getStore(), projectView.getLogEnvironment(), host ) );
        this.register( ActionIds.MARK_REPLACED, new MarkReplacedAction( changesViewModel, host ) );
        this.register( ActionIds.SET_KEYWORDS, new SetKeywordsAction( changesViewModel, host ) );
        this.register( ActionIds.NEW_DIRECTORY, CreateDirectoryAction3.create( changesViewModel, host ) );
        this.register( ActionIds.OPEN_WITH_TOOL, new MergeBatchCommand( changesViewModel, projectView.getProjectTreeView(), projectView.getOpenFileContext(), host, projectView.getMessageEditorFactory() ) );
        this.register( ActionIds.SAVE_AS, new SaveAsAction( changesViewModel, host ) );
        this.register( ActionIds.ROLLBACK, new RollbackAction( changesViewModel, projectModel, commandRunner, dialogFactory, projectModel, actionContext ) );
        this.register( ActionIds.COMMIT, commitAction );
        this.register( ActionIds.SELECT_COMMITTABLE_FILES, FilterCommittableAction.create( changesViewModel, host, projectView.getItemTable(), projectView.getSelectionModel2() ) );
        // The background executor is wrapped in a new BackgroundRunner for this action only.
        this.register( ActionIds.EXPORT_TRANSACTIONS, ExportTransactionsAction.create( changesViewModel, transactionSelection, projectView, repositoryCache.getBookmarkStore().getBookmarks(), actionContext, new BackgroundRunner( appContext.getBackgroundExecutor() ) ) );
        this.register( ActionIds.COPY_MESSAGE, CopyTransactionMessageAction.create( transactionSelection ) );
        this.register( ActionIds.REVERT, revertAction );
        this.register( ActionIds.REPORT_BUG, ReportBugAction.create( changesViewModel, appContext, actionContext ) );
        // SetEncodingAction and CheckoutDirectoryAction both take the tree refresher and the
        // repository browser model.
        this.register( ActionIds.CHANGE_ENCODING, new SetEncodingAction( projectView.getTreeRefresher(), projectView.getRepositoryBrowserModel() ) );
        // The Changes menu's Reload, Previous/Next Change, Go to Line and whitespace options are the changes view's own.
        projectView.getChangesPanel().getActions().forEach( action -> this.register( ( (AbstractProgressTask) action ).getActionId(), (AbstractProgressTask) action ) );
        this.register( ActionIds.SET_MIME_TYPE, new MimeTypeAction( changesViewModel, host ) );
        this.register( ActionIds.CHECKOUT_FOLDER, CheckoutDirectoryAction.create( projectView.getTreeRefresher(), projectView.getRepositoryBrowserModel(), projectView.getCheckoutSettingsHolder(), projectView.getProjectManager() ) );
        // A fresh listener list is made with changesViewModel added before the task is built. Only
        // this task receives the list here.
        talvatra.ProjectSettingsListeners projectSettingsListeners = new talvatra.ProjectSettingsListeners();
        projectSettingsListeners.addListener( changesViewModel );
        this.register( ActionIds.PROJECT_SETTINGS, new talvatra.ProjectSettingsTask( changesViewModel, projectSettingsListeners, projectView.getProjectManager(), projectView.getWidgetFactory(), projectView.getResultListener(), projectView.getSelectionModel2(), host, projectView, projectView.getSelection3() ) );
        this.register( ActionIds.DEFAULT_SETTINGS, new ShowProjectSettingsAction( projectView.getProjectManager(), projectView.getWidgetFactory(), host.getActionContext() ) );
        // The project-management, default-settings and repository-profile entries all take
        // host.getActionContext() rather than the actionContext local.
        this.register( ActionIds.MANAGE_PROJECTS, DispatchingTask.create( projectView.getProjectManager(), host.getActionContext() ) );
        this.register( ActionIds.REPOSITORY_PROFILES, new talvatra.RepositorySetupProfile( changesViewModel, projectView.getRepositoryContext(), host, projectView.getProjectTreeView(), host.getActionContext(), projectView.getRepositoryContext().getWorkspace().getModel(), host.getExecutor() ) );
        this.register( ActionIds.EXTENSION_COMMAND, ExtensionCommandAction.create( extensions.getExtensionHost(), extensions, authentication, commandRunner, projectView, guiExecutor ) );
        this.register( ActionIds.EXTENSION_MENU, ExtensionMenuAction.create( extensions.getExtensionHost(), changesViewModel, guiExecutor ) );
        this.register( ActionIds.EXTENSION_TOOLBAR, ExtensionToolbarAction.create( extensions.getExtensionHost(), changesViewModel, guiExecutor ) );
        this.register( ActionIds.EXTENSION_SETTINGS, ExtensionSettingsAction.create( extensions.getExtensionHost(), extensions, appContext.getProgressService(), toolConfiguration, extensions.getExtensionSettings(), guiExecutor ) );
        this.register( ActionIds.EXTENSION_INFO, ExtensionInfoAction.create( extensions.getExtensionHost(), changesViewModel, guiExecutor ) );
        // Enable, disable, reload and list are created by the extension registry itself. A null
        // from any of them becomes a placeholder in register.
        this.register( ActionIds.ENABLE_EXTENSION, extensions.createEnableAction() );
        this.register( ActionIds.DISABLE_EXTENSION, extensions.createDisableAction() );
        this.register( ActionIds.INSTALL_EXTENSION, InstallExtensionAction.create( extensions.getExtensionHost(), appContext.getDownloadService(), extensions.getCatalog() ) );
        this.register( ActionIds.RELOAD_EXTENSIONS, extensions.createReloadAction() );
        this.register( ActionIds.LIST_EXTENSIONS, extensions.createListAction() );
        this.register( ActionIds.EXTENSION_LICENSE, new ExtensionLicenseAction( extensions, licenseChecker, guiExecutor ) );
        // actions contributed by extensions
        Map extraActions = projectView.getExtensions().getAdditionalActions();
        // The map is raw, so the key set cast is unchecked. A value that is not an
        // AbstractProgressTask throws ClassCastException here, while a null value becomes a
        // placeholder. These ids are registered after all built-in ones, and a key equal to a
        // built-in id is passed to registry.register a second time.
        for ( ActionId actionId : ( Set<ActionId> ) extraActions.keySet() ) {
            this.register( actionId, ( AbstractProgressTask ) extraActions.get( actionId ) );
        }

        // CLOSE_WINDOW_SUPPORTED is a constant on ActionIds. When it is false, CLOSE_WINDOW gets
        // no registration here.
        if ( ActionIds.CLOSE_WINDOW_SUPPORTED ) {
            this.register( ActionIds.CLOSE_WINDOW, projectView.createCloseWindowAction() );
        }

        this.register( ActionIds.windowNewId, projectView.createNewWindowAction() );
        this.register( ActionIds.windowShowTransactionWindowId, projectView.createTransactionWindowAction() );
        this.register( ActionIds.MINIMIZE, projectView.createMinimizeAction() );
        // The transaction navigation factories take the selection and the model, which are one
        // object, plus changesViewModel twice. The open variant also needs the action context.
        this.register( ActionIds.OPEN_TRANSACTION, TransactionActions.createOpen( changesViewModel, actionContext, transactionSelection, transactionModel, changesViewModel ) );
        this.register( ActionIds.NEXT_TRANSACTION, TransactionActions.createNext( changesViewModel, transactionSelection, transactionModel, changesViewModel ) );
        this.register( ActionIds.PREVIOUS_TRANSACTION, TransactionActions.createPrevious( changesViewModel, transactionSelection, transactionModel, changesViewModel ) );
        this.register( ActionIds.CHANGE_BRANCH, new SwitchAction( changesViewModel, projectView.getEnabledProvider(), projectView.getRepositoryContext(), projectView.getRepositoryArgs(), projectView.getSwitchOptions(), host, projectView.getJobQueue() ) );
        this.register( ActionIds.TRANSACTION_SHOW_CHANGES, projectView.getTransactions().getToolbar() );
        this.register( ActionIds.FIRST_TRANSACTION, TransactionActions.createFirst( changesViewModel, transactionSelection, transactionModel, changesViewModel ) );
        this.register( ActionIds.LAST_TRANSACTION, TransactionActions.createLast( changesViewModel, transactionSelection, transactionModel, changesViewModel ) );
        // All three help actions come from the one HelpActions object supplied by appContext.
        HelpActions helpActions = appContext.getHelpActions();
        this.register( ActionIds.OPEN_DOCUMENTATION, helpActions.createHelpContentsAction() );
        this.register( ActionIds.SHOW_TIPS, helpActions.createTipOfTheDayAction() );
        this.register( ActionIds.CONTACT_SUPPORT, helpActions.createContactSupportAction() );
        // The layout names "main", "review", "changes", "directories", "files", "output" and
        // "transactions" are passed as given to layoutActionFactory, which turns each into its
        // action.
        this.register( ActionIds.PERSPECTIVE_MAIN, layoutActionFactory.createLayoutAction( "main" ) );
        this.register( ActionIds.PERSPECTIVE_REVIEW, layoutActionFactory.createLayoutAction( "review" ) );
        this.register( ActionIds.RESET_PERSPECTIVE, layoutActionFactory.createResetLayoutAction() );
        this.register( ActionIds.SAVE_LAYOUT, layoutActionFactory.createSaveLayoutAction() );
        this.register( ActionIds.TOGGLE_CHANGES_VIEW, layoutActionFactory.createToggleViewAction( "changes" ) );
        this.register( ActionIds.TOGGLE_DIRECTORIES_VIEW, layoutActionFactory.createToggleViewAction( "directories" ) );
        this.register( ActionIds.TOGGLE_FILES_VIEW, layoutActionFactory.createToggleViewAction( "files" ) );
        this.register( ActionIds.TOGGLE_OUTPUT_VIEW, layoutActionFactory.createToggleViewAction( "output" ) );
        this.register( ActionIds.TOGGLE_TRANSACTIONS_VIEW, layoutActionFactory.createToggleViewAction( "transactions" ) );
        // Nothing in the program maximizes, hides or focuses a pane of the project window (its panes
        // stand in one fixed arrangement) or copies an item's URL: these menu ids stand disabled.
        for ( ActionId id : new ActionId[] { ActionIds.MAXIMIZE_VIEW, ActionIds.HIDE_VIEW, ActionIds.FOCUS_DIRECTORIES, ActionIds.FOCUS_FILES,
                ActionIds.FOCUS_OUTPUT, ActionIds.FOCUS_CHANGES, ActionIds.FOCUS_TRANSACTIONS, ActionIds.COPY_URL } ) {
            // Each id gets its own PlaceholderAction, the same kind of object register substitutes
            // for a null component.
            this.register( id, new PlaceholderAction() );
        }
    }

    /**
     * Returns the instance built in the constructor, the same one registered under
     * TRANSACTION_COMMANDS.
     */
    public CommandSet getCommandSet() {
        return this.commandSet;
    }

    @Nullable
    public AbstractProgressTask getComponent( @NotNull ActionId actionId ) {
        // Index 4 takes the default branches, so a null id throws IllegalArgumentException with
        // "Argument 0 for @NotNull parameter must not be null", matching actionId's position 0.
        if ( actionId == null ) {
            throwIllegalNullArgument( 4 );
        }

        // The registry result is returned as is. Callers must be ready for null, as the annotation
        // allows it. Ids behind the constructor's conditional blocks may have no registration from
        // this class.
        return this.registry.getComponent( actionId );
    }

    @NotNull
    public Collection getComponents() {
        // The registry's collection is returned directly, with no copy made here, and it is raw,
        // so its element type is not checked.
        Collection components = this.registry.getComponents();
        // Index 5 is the only case that reports a null result rather than an argument. It yields
        // an IllegalStateException with "@NotNull method must not return null".
        if ( components == null ) {
            throwIllegalNullArgument( 5 );
        }

        return components;
    }

    private void register( @NotNull ActionId actionId, @Nullable AbstractProgressTask component ) {
        // Index 6 takes the default branches, so a null id gives "Argument 0 ..." as an
        // IllegalArgumentException, actionId being position 0.
        if ( actionId == null ) {
            throwIllegalNullArgument( 6 );
        }

        // a missing component is registered as a placeholder
        if ( component == null ) {
            // This substitution means registry.register is never called with a null component from
            // this class. Every id passed here therefore ends up with some object, even when a
            // factory returned null.
            component = new PlaceholderAction();
        }

        // Every registration carries the same settings object read at construction.
        this.registry.register( actionId, component, this.settings );
    }

    private static void throwIllegalNullArgument( int index ) {
        String message;
        switch ( index ) {
            case 5:
                message = "@NotNull method must not return null";
                break;
            default:
                message = "Argument %s for @NotNull parameter must not be null";
        }

        // The strings are parameter positions, not the index passed in. Index 5 gets an empty
        // array because its message has no placeholder.
        Object[] args;
        switch ( index ) {
            case 1:
                args = new Object[]{"6"};
                break;
            case 2:
                args = new Object[]{"9"};
                break;
            case 3:
                args = new Object[]{"12"};
                break;
            case 5:
                args = new Object[0];
                break;
            default:
                args = new Object[]{"0"};
        }

        // For index 5 the message holds no %s, so formatting with no arguments returns it
        // unchanged.
        String text = String.format(message, args);
        RuntimeException exception;
        // Only index 5 yields IllegalStateException; every other index yields
        // IllegalArgumentException.
        switch ( index ) {
            case 5:
                exception = new IllegalStateException( text );
                break;
            default:
                exception = new IllegalArgumentException( text );
        }

        // Both exception types are unchecked, so the method needs no throws clause.
        throw exception;
    }
}
