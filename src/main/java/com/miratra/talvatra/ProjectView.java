package com.miratra.talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.sc.application.Application;
import com.miratra.util.io.FileRevealer;

import talvatra.AbstractProgressTask;
import talvatra.AuthProvider;
import talvatra.ActionContext;
import talvatra.BrowseContext;
import talvatra.ChangeSetRegistry;
import talvatra.ChangesPanel;
import talvatra.CheckoutSettingsHolder;
import talvatra.CommitContextProvider;
import talvatra.CommitEnvironment;
import talvatra.CompareContext;
import talvatra.ComponentFrame;
import talvatra.ComponentRegistry;
import talvatra.ConflictSolverContext;
import talvatra.CopyCallback;
import talvatra.DirectoryTree;
import talvatra.Edition;
import talvatra.EnabledProvider;
import talvatra.ExportSettingsProvider;
import talvatra.ExtensionRegistry;
import talvatra.ExternalTool;
import talvatra.FileTypeRegistry;
import talvatra.FrameFactory;
import talvatra.Host;
import talvatra.ItemSource;
import talvatra.ItemTable;
import talvatra.JobQueue;
import talvatra.LastSourcesStore;
import talvatra.LayoutProvider;
import talvatra.LogEnvironment;
import talvatra.LogMessageFormatterSupplier;
import talvatra.MenuBuilder;
import talvatra.MenuModel;
import talvatra.MergeEnvironment;
import talvatra.MergeSourcesHistory;
import talvatra.MergeSourcesProvider;
import talvatra.MessageEditorFactory;
import talvatra.NodeIndex;
import talvatra.OpenFileContext;
import talvatra.ParentFrame;
import talvatra.PreferencesProvider;
import talvatra.Project;
import talvatra.Project2;
import talvatra.ProjectContext;
import talvatra.ProjectDefaults;
import talvatra.ProjectManager;
import talvatra.ProjectModel;
import talvatra.ProjectTransactions;
import talvatra.ProjectTreeView;
import talvatra.ProjectsConfig;
import talvatra.PropertyContext;
import talvatra.PropertyModelHolder;
import talvatra.RefreshManager;
import talvatra.RefreshSettings;
import talvatra.RelativePathTreeBuilder;
import talvatra.RegistryHolder;
import talvatra.ReloadTarget;
import talvatra.RelocateHistoryProvider;
import talvatra.RepoPath2;
import talvatra.RepositoryArgs;
import talvatra.RepositoryBrowserModel;
import talvatra.RepositoryContext;
import talvatra.RepositoryProvider;
import talvatra.ResultListener;
import talvatra.SelectableTree;
import talvatra.Selection2;
import talvatra.Selection3;
import talvatra.SelectionModel2;
import talvatra.SinkSource;
import talvatra.SvnUrl;
import talvatra.SwitchOptions;
import talvatra.TableWrapper;
import talvatra.TransactionHost;
import talvatra.TransactionModel;
import talvatra.TransactionRefresher;
import talvatra.TransactionsFrameState;
import talvatra.TreeLogContext;
import talvatra.TreeRefresher;
import talvatra.UpdateMoreContext;
import talvatra.UpdateToRevisionAction;
import talvatra.ViewFilter;
import talvatra.ViewModeProvider;
import talvatra.WidgetFactory;
import talvatra.WindowOutput;
import talvatra.WorkingCopyOpener;

/**
 * The main window of one open project: the frame that holds the project's parts (its tree and
 * file views, transactions, repository context and refresh) and hands them to the window's
 * actions. The view is itself the project's tree view and the small contexts the actions ask for.
 */
public class ProjectView extends ComponentFrame implements ProjectTreeView, ParentFrame, RegistryHolder, LayoutProvider, RepositoryProvider, BrowseContext, Selection3, MergeSourcesProvider, ProjectModel, DirectoryTree, FileTypeRegistry, JobQueue, SwitchOptions {

    /**
     * The frame's shared services; the pages read its toolbar and authentication provider.
     */
    final FrameContext frameContext;
    /**
     * The model of the window's item table, shown by the directories and files pages.
     */
    final ChangesViewModel mainTree;
    /**
     * The window's actions by id; the dispatcher looks up the one bound to a key among them.
     */
    final ComponentRegistry menuFactory;
    /**
     * Flattens the item table's tree and records each item's directory for the file table's
     * directory column.
     */
    final RelativePathTreeBuilder projectState;
    /**
     * Refreshes the working copies of the project.
     */
    final RefreshManager refreshState;
    /**
     * Set by the directories page when it builds its secondary panel.
     */
    MenuBuilder secondaryHolder;
    /**
     * Set by the files page when it builds its secondary panel.
     */
    MenuBuilder modelsHolder;
    /**
     * The window's toolbar above its pages, set when the window is built.
     */
    MenuBuilder toolbarHolder;
    /**
     * Set by the files page when it builds the file table.
     */
    TableWrapper tableWrapper;

    @NotNull
    private final ProjectTransactions transactions;
    /**
     * The changes view beside the files: the comparison of the file selected in the file table.
     */
    @NotNull
    private final ChangesPanel changesPanel;
    @NotNull
    private final ContextHolder windowActions;
    @NotNull
    private final Project2 project;
    @NotNull
    private final ProjectContext projectContext;
    @NotNull
    private final Host host;
    @NotNull
    private final RepositoryContext repositoryContext;
    @NotNull
    private final ViewFilter viewFilter;
    @NotNull
    private final RepositoryBrowserModel repositoryBrowserModel;
    @NotNull
    private final TreeRefresher treeRefresher;
    @NotNull
    private final FrameFactory frameFactory;
    @NotNull
    private final MessageEditorFactory messageEditorFactory;
    @NotNull
    private final ExtensionRegistry extensions;
    @NotNull
    private final RepositoryArgs repositoryArgs;
    @NotNull
    private final PropertyContext propertyContext;
    @NotNull
    private final ReloadTarget reloadTarget;
    @NotNull
    private final RelocateHistoryProvider relocateHistoryProvider;
    @NotNull
    private final Selection2 selection2;
    @NotNull
    private final WindowOutput output;
    @NotNull
    private final FileRevealer fileRevealer;
    @NotNull
    private final TransactionsFrameState transactionsFrameState;
    @NotNull
    private final WidgetFactory widgetFactory;
    @NotNull
    private final MenuModel menuModel;
    @NotNull
    private final ProjectManager projectManager;
    @NotNull
    private final WorkingCopyOpener workingCopyOpener;
    /**
     * Reports the notifications and messages of the window's commands.
     */
    @NotNull
    private final ActionContext commandContext;
    /**
     * The window bounds stored by key for the dialogs opened from this window.
     */
    @NotNull
    private final Map<String, Rectangle> bounds = new HashMap<>();

    /**
     * The window's context, the refresh manager and the transactions are created here, the latter
     * two through the given factories, because they need the view as their tree view.
     */
    public ProjectView(@NotNull Application application, @NotNull MainFrame frameRoot, @NotNull ProjectsConfig projectsConfig, @NotNull ProjectDefaults workspace, @NotNull AuthProvider authProvider, @NotNull ContextHolder windowActions, @NotNull ActionContext commandContext, @NotNull Project2 project, @NotNull ProjectContext projectContext, @NotNull Host host, @NotNull RepositoryContext repositoryContext, @NotNull ChangesViewModel mainTree, @NotNull RelativePathTreeBuilder projectState, @NotNull ViewFilter viewFilter, @NotNull ComponentRegistry menuFactory, @NotNull RepositoryBrowserModel repositoryBrowserModel, @NotNull TreeRefresher treeRefresher, @NotNull FrameFactory frameFactory, @NotNull MessageEditorFactory messageEditorFactory, @NotNull ExtensionRegistry extensions, @NotNull RepositoryArgs repositoryArgs, @NotNull PropertyContext propertyContext, @NotNull ReloadTarget reloadTarget, @NotNull RelocateHistoryProvider relocateHistoryProvider, @NotNull Selection2 selection2, @NotNull WindowOutput output, @NotNull FileRevealer fileRevealer, @NotNull TransactionsFrameState transactionsFrameState, @NotNull Function<ProjectTreeView, RefreshManager> refreshManagerFactory, @NotNull Function<ProjectTreeView, ProjectTransactions> transactionsFactory) {
        super(application, "project");
        this.frameContext = new FrameContext(frameRoot, this, projectsConfig, workspace, authProvider);
        this.windowActions = windowActions;
        this.commandContext = commandContext;
        this.project = project;
        this.projectContext = projectContext;
        this.host = host;
        this.repositoryContext = repositoryContext;
        this.mainTree = mainTree;
        this.projectState = projectState;
        this.viewFilter = viewFilter;
        this.menuFactory = menuFactory;
        this.repositoryBrowserModel = repositoryBrowserModel;
        this.treeRefresher = treeRefresher;
        this.frameFactory = frameFactory;
        this.messageEditorFactory = messageEditorFactory;
        this.extensions = extensions;
        this.repositoryArgs = repositoryArgs;
        this.propertyContext = propertyContext;
        this.reloadTarget = reloadTarget;
        this.relocateHistoryProvider = relocateHistoryProvider;
        this.selection2 = selection2;
        this.output = output;
        this.fileRevealer = fileRevealer;
        this.transactionsFrameState = transactionsFrameState;
        this.widgetFactory = new WidgetFactory(host.getRepository());
        this.refreshState = refreshManagerFactory.apply(this);
        this.transactions = transactionsFactory.apply(this);
        // The comparison is loaded on the window's background executor (not its task queue, which
        // the changes view refuses), with the project's current settings and the window's
        // Subversion environments.
        this.changesPanel = new ChangesPanel(projectContext.getViewSettings(), projectContext.getViewContext(), host, project::getSettings, projectContext.getSettingsStore(), projectContext.getFontSpec(), this, host.getExecutor());
        // Messages name menu items as the window's menus name them.
        this.menuModel = host.getSettings().getActionMenus().getLabels();
        this.projectManager = new ProjectManager(frameContext, menuModel);
        this.workingCopyOpener = new WorkingCopyOpener(this, projectManager, refreshState, host);
        // The empty project (no name, no roots) leaves the window named after the program.
        setTitle(project.getDisplayName().isEmpty() ? talvatra.Product.getName() : project.getDisplayName());
        initialize();
    }

    /**
     * The directories page on the left, the files page beside it, each showing its main panel above
     * its secondary panel, and the changes view on the right.
     */
    @Override
    @NotNull
    protected Composite createContents(@NotNull Composite parent) {
        Composite contents = createContentPanel(parent);
        contents.setLayout(new FillLayout());
        SashForm outputSash = new SashForm(contents, SWT.VERTICAL);
        SashForm sash = new SashForm(outputSash, SWT.HORIZONTAL);
        LayoutPageTab directories = new LayoutPageTab(this, "directories", "Directories", viewFilter);
        Composite directoriesPanel = createPagePanel(sash);
        layoutPage(directories.createPrimaryPanel(directoriesPanel), directories.createSecondaryPanel(directoriesPanel));
        TableSettingsPage files = new TableSettingsPage(this, "files", "Files", viewFilter);
        Composite filesPanel = createPagePanel(sash);
        layoutPage(files.createPrimaryPanel(filesPanel), files.createSecondaryPanel(filesPanel));
        // The view whose tree or table has the focus is the shown one.
        ((ViewModeProvider) viewFilter).register("directories", directories.getDefaultKeys(), java.util.Collections.emptySet());
        ((ViewModeProvider) viewFilter).register("files", files.getDefaultKeys(), java.util.Collections.emptySet());
        // The changes view stands beside the files and shows the file selected in their table;
        // its step actions are named as the window's Changes menu names them.
        changesPanel.createControl(false, host.getSettings().getActionMenus().getLabels(), sash, host.getActionContext());
        changesPanel.setListSource(mainTree.getTable());
        sash.setWeights(3, 9, 4);
        // Output and transactions share the bottom group.
        SashForm bottom = new SashForm(outputSash, SWT.HORIZONTAL);
        output.createPanel(bottom);
        transactions.createView(bottom, (ViewModeProvider) viewFilter);
        outputSash.setWeights(3, 1);
        return contents;
    }

    @NotNull
    private static Composite createPagePanel(@NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        return panel;
    }

    private static void layoutPage(@NotNull Control primary, @NotNull Control secondary) {
        primary.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        secondary.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    /**
     * The toolbar spans the window above the pages.
     */
    @Override
    @NotNull
    protected Control createButtonBar(@NotNull Shell shell) {
        toolbarHolder = MenuBuilder.create(shell);
        return toolbarHolder.getControl();
    }

    @Override
    protected void afterShellCreated(@NotNull Shell shell) {
        frameContext.getFrameRoot().add(this);
    }

    @Override
    protected void onLoad() {
        refreshState.start();
        transactions.attach(host.getRoot(), project.getSettings().getTransactionSettings());
        refresh();
    }

    @Override
    protected void onClose() {
        refreshState.flush();
        host.getRoot().close();
        transactions.detach();
        frameContext.getFrameRoot().remove(this);
        changesPanel.dispose();
        super.onClose();
    }

    // --- the parts of the window ---

    /**
     * The context that reports the commands of this window.
     */
    @NotNull
    public ActionContext getCommandContext() {
        return commandContext;
    }

    @NotNull
    public Project2 getProject() {
        return project;
    }

    /**
     * The project's working environment: settings, options and histories of its commands.
     */
    @NotNull
    public Project getProjectContext() {
        return projectContext;
    }

    @NotNull
    public Host getHost() {
        return host;
    }

    @NotNull
    public RepositoryContext getRepositoryContext() {
        return repositoryContext;
    }

    /**
     * The repository context the update command opens its session with.
     */
    @NotNull
    public RepositoryContext getSessionConfig() {
        return repositoryContext;
    }

    @NotNull
    public ProjectTreeView getProjectTreeView() {
        return this;
    }

    @NotNull
    public SelectionModel2 getSelectionModel2() {
        return this;
    }

    @NotNull
    public ItemTable getItemTable() {
        return mainTree.getTable();
    }

    /**
     * The item table, whose shown location the navigation actions move and select.
     */
    @NotNull
    public ItemTable getNavigation() {
        return mainTree.getTable();
    }

    @Nullable
    public TableWrapper getTableWrapper() {
        return tableWrapper;
    }

    @NotNull
    public SelectableTree getSelectableTree() {
        return output.getTree();
    }

    @Nullable
    public SelectableTree getOutputWindowTree() {
        return output.getOutputWindowTree();
    }

    @NotNull
    public RepositoryBrowserModel getRepositoryBrowserModel() {
        return repositoryBrowserModel;
    }

    @NotNull
    public TreeRefresher getTreeRefresher() {
        return treeRefresher;
    }

    @NotNull
    public FrameFactory getFrameFactory() {
        return frameFactory;
    }

    @NotNull
    public MessageEditorFactory getMessageEditorFactory() {
        return messageEditorFactory;
    }

    @NotNull
    public ExtensionRegistry getExtensions() {
        return extensions;
    }

    @NotNull
    public Edition getEdition() {
        return host.getRepository();
    }

    @NotNull
    public WidgetFactory getWidgetFactory() {
        return widgetFactory;
    }

    @NotNull
    public ProjectManager getProjectManager() {
        return projectManager;
    }

    @NotNull
    public WorkingCopyOpener getWorkingCopyOpener() {
        return workingCopyOpener;
    }

    @NotNull
    public ResultListener getResultListener() {
        return refreshState;
    }

    @NotNull
    public MenuModel getMenuModel() {
        return menuModel;
    }

    @NotNull
    public RepositoryArgs getRepositoryArgs() {
        return repositoryArgs;
    }

    @NotNull
    public PropertyContext getPropertyContext() {
        return propertyContext;
    }

    @NotNull
    public ReloadTarget getReloadTarget() {
        return reloadTarget;
    }

    @NotNull
    public RelocateHistoryProvider getRelocateHistoryProvider() {
        return relocateHistoryProvider;
    }

    @NotNull
    public Selection2 getSelection2() {
        return selection2;
    }

    @NotNull
    public Selection3 getSelection3() {
        return this;
    }

    @NotNull
    public FileRevealer getFileRevealer() {
        return fileRevealer;
    }

    /**
     * The changes view beside the files, whose actions the window's Changes menu offers.
     */
    @NotNull
    public ChangesPanel getChangesPanel() {
        return changesPanel;
    }

    /**
     * What the commit messages of the project are formatted with.
     */
    @NotNull
    public LogMessageFormatterSupplier getCommitMessageSupport() {
        return host;
    }

    @NotNull
    public TreeLogContext getTreeLogContext() {
        return output.getLogContext();
    }

    @NotNull
    public TransactionsFrameState getTransactionsFrameState() {
        return transactionsFrameState;
    }

    @NotNull
    public Map getActiveProcesses() {
        return output.getActiveProcesses();
    }

    @NotNull
    public ComponentFrame getFrame() {
        return this;
    }

    @NotNull
    public ComponentFrame getWindow() {
        return this;
    }

    @NotNull
    public ProjectModel getProjectModel() {
        return this;
    }

    @NotNull
    public DirectoryTree getDirectoryTree() {
        return this;
    }

    @NotNull
    public FileTypeRegistry getFileTypes() {
        return this;
    }

    @NotNull
    public JobQueue getJobQueue() {
        return this;
    }

    @NotNull
    public SwitchOptions getSwitchOptions() {
        return this;
    }

    @NotNull
    public RepositoryProvider getRepositoryProvider() {
        return this;
    }

    @NotNull
    public BrowseContext getBrowseContext() {
        return this;
    }

    @NotNull
    public MergeSourcesProvider getMergeSourcesProvider() {
        return this;
    }

    @NotNull
    public PreferencesProvider getPreferencesProvider() {
        return this;
    }

    // --- the project environment, which the project context provides ---

    @NotNull
    public LogEnvironment getLogEnvironment() {
        return projectContext;
    }

    @NotNull
    public CommitEnvironment getCommitEnvironment() {
        return projectContext;
    }

    @NotNull
    public CommitContextProvider getCommitContextProvider() {
        return projectContext;
    }

    @NotNull
    public CompareContext getCompareContext() {
        return projectContext;
    }

    @NotNull
    public EnabledProvider getEnabledProvider() {
        return projectContext;
    }

    @NotNull
    public CheckoutSettingsHolder getCheckoutSettingsHolder() {
        return projectContext;
    }

    @NotNull
    public ConflictSolverContext getConflictSolverContext() {
        return projectContext;
    }

    @NotNull
    public ExportSettingsProvider getExportSettingsProvider() {
        return projectContext;
    }

    @NotNull
    public OpenFileContext getOpenFileContext() {
        return projectContext;
    }

    @NotNull
    public UpdateMoreContext getUpdateMoreContext() {
        return projectContext;
    }

    /**
     * The project's property history, which the property editor offers suggestions from.
     */
    @NotNull
    public PropertyModelHolder getPropertyModelHolder() {
        return projectContext;
    }

    @NotNull
    public MergeEnvironment getMergeEnvironment() {
        return projectContext;
    }

    @NotNull
    public RefreshSettings getRefreshSettings() {
        return projectContext.getSettings();
    }

    // --- the transactions ---

    @NotNull
    public TransactionModel getTransactionModel() {
        return transactions.getRootTransaction();
    }

    @NotNull
    public TransactionHost getTransactionHost() {
        return transactions;
    }

    /**
     * The transactions, which reload once the project's first scan is done.
     */
    @NotNull
    public ProjectTransactions getTransactions() {
        return transactions;
    }

    @NotNull
    public TransactionRefresher getTransactionRefresher() {
        return transactions;
    }

    @NotNull
    public ItemSource getItemSource() {
        return transactions;
    }

    /**
     * The action that updates to the revision selected among the transactions; null when the
     * repository offers no revisions.
     */
    @Nullable
    public AbstractProgressTask getUpdateToRevisionAction() {
        TransactionModel model = getTransactionModel();
        return UpdateToRevisionAction.create(model, model, this);
    }

    // --- window actions ---

    @NotNull
    public AbstractProgressTask createCloseWindowAction() {
        return new AbstractProgressTask("Close Window") {
            @Override
            protected void execute() {
                confirmClose(false);
            }
        };
    }

    @NotNull
    public AbstractProgressTask createNewWindowAction() {
        return windowActions.getSource();
    }

    /**
     * Shows the standalone transactions window; null where the program has none.
     */
    @Nullable
    public AbstractProgressTask createTransactionWindowAction() {
        return windowActions.getExtra();
    }

    @NotNull
    public AbstractProgressTask createMinimizeAction() {
        return getMinimizeAction();
    }

    /**
     * Runs the window's unlock action on the current selection.
     */
    public void unlock() {
        AbstractProgressTask unlockAction = menuFactory.getComponent(ActionIds.UNLOCK);
        if (unlockAction != null) {
            unlockAction.run();
        }
    }

    /**
     * Switches the file list between the files of the selected directory only and the files of
     * all its subdirectories, then shows the list again.
     */
    public void applyDeferredFlag(boolean flag) {
        project.getFileFilter().setRecursive(flag);
        refresh();
    }

    /**
     * Rebuilds the file table's model, e.g. after its columns changed.
     */
    public void refreshModel() {
        mainTree.refresh();
    }

    /**
     * A menu entry that runs the given external tool on each selected file or directory.
     */
    @NotNull
    public ToolMenuEntry createToolEntry(@NotNull ExternalTool tool) {
        AbstractProgressTask action = new AbstractProgressTask(tool.getName()) {
            @Override
            protected void execute() {
                for (Object path : mainTree.getSelection().toPathList(true, true)) {
                    ExternalTool.launch(tool, (java.nio.file.Path) path, host.getActionContext()).execute();
                }
            }
        };
        action.setKeystroke(tool.getKeystroke());
        action.setEnabled(mainTree.getSelection().size() > 0);
        // The tool runs on the selected files, so it follows the selection.
        mainTree.addListener(() -> action.setEnabled(mainTree.getSelection().size() > 0));
        return new ToolMenuEntry() {
            @Override
            @NotNull
            public AbstractProgressTask getAction() {
                return action;
            }

            @Override
            public void dispose() {
                action.setEnabled(false);
            }
        };
    }

    // --- ProjectTreeView ---

    @Override
    public ParentFrame getFileTree() {
        return this;
    }

    @Override
    public FrameFactory getStatusTree() {
        return frameFactory;
    }

    @Override
    public void refresh() {
        mainTree.refresh();
    }

    @Override
    public boolean isRecursive() {
        return project.getFileFilter().isRecursive();
    }

    /**
     * Shows the given project again and selects the directory, when one is given. Another project
     * than this view's opens in a window of its own.
     */
    @Override
    public void applyFilter(@NotNull Project2 projectId, @Nullable RepoPath2 dir) {
        if (projectId != project) {
            // Another project opens in a window of its own, for its first root; one that is none of
            // the projects (Don't manage as project) opens as it is.
            if (!frameContext.getProjectsConfig().containsProject(projectId) && getApplication() instanceof MainApplication windows) {
                windows.openWindow(projectId);
            } else if (!projectId.getRoots().getPaths().isEmpty() && getApplication() instanceof talvatra.RootPathListener windows) {
                windows.onRootPathChanged((java.nio.file.Path) projectId.getRoots().getPaths().get(0));
            }
            return;
        }
        refresh();
        if (dir != null) {
            mainTree.getTable().select(dir);
        }
    }

    @Override
    public Host getFileList() {
        return host;
    }

    @Override
    public ItemTable getChangeSetList() {
        return mainTree.getTable();
    }

    @Override
    public boolean isShowUnversioned() {
        return project.getFileFilter().isUnversionedFiles();
    }

    @Override
    public Application getViewFilter() {
        return getApplication();
    }

    @Override
    public void clearSelection() {
        mainTree.getTable().setSelection(null);
    }

    @Override
    public WorkingCopyOpener getTableModel() {
        return workingCopyOpener;
    }

    @Override
    public boolean isShowIgnored() {
        return project.getFileFilter().isIgnoredFiles();
    }

    @Override
    @NotNull
    public CopyCallback createSink(SinkSource sinkSource) {
        return host.createCopyCallback(sinkSource);
    }

    @Override
    @Nullable
    public Project2 getSelectedWorkingCopy() {
        return project;
    }

    // --- ParentFrame ---

    @Override
    public void closeProject() {
        close();
    }

    @Override
    public void cancelOpening() {
        // The only window stays open, so the program runs on.
        if (frameContext.getFrameRoot().getChildren().size() > 1) {
            close();
        }
    }

    // --- RegistryHolder, LayoutProvider, RepositoryProvider ---

    @Override
    @Nullable
    public ChangeSetRegistry getRegistry() {
        return host.getRegistry();
    }

    @Override
    @NotNull
    public NodeIndex getLayoutStore() {
        return host.getLayoutStore();
    }

    @Override
    @Nullable
    public SvnUrl findLayout(SvnUrl url) {
        return host.findLayout(url);
    }

    @Override
    public LayoutProvider getRepository() {
        return this;
    }

    // --- BrowseContext ---

    @Override
    public TreeLogContext getLocalContext() {
        return output.getLogContext();
    }

    // --- Selection3 ---

    @Override
    @Nullable
    public Rectangle getBounds(@NotNull String key) {
        return bounds.get(key);
    }

    @Override
    public void setBounds(@NotNull String key, @NotNull Rectangle rectangle) {
        bounds.put(key, rectangle);
    }

    // --- MergeSourcesProvider ---

    @Override
    public MergeSourcesHistory getMergeSourcesHistory() {
        return projectContext.getMergeSourcesHistory();
    }

    @Override
    public LastSourcesStore getPreferences() {
        return projectContext.getPreferences();
    }
}
