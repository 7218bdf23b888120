/*
 * Top-level repository browser window. The constructor builds the progress panels, the data model
 * bound to the context's repository, and the operation tracker. Later framework callbacks create
 * the sidebar panes and the action set; when the shell opens they bind the actions and attach them
 * to the panes. beginBusy and endBusy switch the cursor, the wait panel and the tree's busy flag
 * together. Selection changes retitle the window, and closing asks for confirmation while tracked
 * operations are still running.
 */
package talvatra;

import com.miratra.talvatra.CloseWindowTexts;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepositoryBrowserWindow extends ComponentFrame implements BrowserSelectionListener, LayoutProvider, TaskContext {
	/**
	 * Status bar built in createContents; it also serves as the error handler for the wait panel
	 * and for the data model.
	 */
	final ProgressPanel statusPanel;
    private final NotificationList settings;
    private final RepositoryBrowserContext context;
    private final ModelProvider repositoryHolder;
    /**
     * Runs the tasks the model submits through BrowserCallbacks2 on the context's executor;
     * whether it is running decides the close button type and the close prompt.
     */
    final RunnableManager operationTracker;
	/**
	 * Assigned only by FilesPane when it builds its compact control, and null until then.
	 */
	MenuBuilder dialogHost;
	/**
	 * Progress sink and cancel handle given to tasks; its reset also clears statusPanel.
	 */
	private final AbstractProgress waitPanel;
	private final RepositoryBrowserModel dataModel;
	/**
	 * Set in createContents and used later without null checks.
	 */
	private PaneContainer sidebar;
	/**
	 * Set in configureActions; beginBusy, endBusy, onOpen and disposeResources all assume it
	 * exists.
	 */
	private RepositoryBrowserActions2 actions;

    /**
     * Opens a window and then asks its model to load the given peg revision with the given
     * revision, which may be null.
     */
    public static void openWindow(PegRevision pegRevision, @Nullable Long revision, RepositoryBrowserContext context) {
        RepositoryBrowserWindow window = new RepositoryBrowserWindow(context);
        window.open();
        window.reloadFrom(pegRevision, revision);
    }

    /**
     * Must be called on the UI thread; the deferred window then prompts for a repository once it
     * has loaded.
     */
    public static void openDeferredWindow(RepositoryBrowserContext context, boolean allowOpenDirect) {
        ApplicationContext.assertUiThread();

        new DeferredRepositoryBrowserWindow(context).show(allowOpenDirect);
    }

    RepositoryBrowserWindow(@NotNull RepositoryBrowserContext context) {
        super(context.getRepositoryModel(), "repositoryBrowser");

        this.statusPanel = new ProgressPanel();
        this.context = context;
        // Notification list under the key "repository-browser", disposed together with the window.
        this.settings = context.getSettingsStore().getNotification("repository-browser");
        this.waitPanel = new BrowserWaitPanel(this, this.statusPanel);

        RepositoryContext repositoryContext = context.createContext(this, this.getWindowContext());
        // BrowserCallbacks2 reads operationTracker from the window only when it is invoked, so the
        // model must not submit a task before the tracker below has been created.
        this.dataModel = RepositoryBrowserModel.createWithLocation(new BrowserCallbacks2(this), repositoryContext, this.statusPanel, this.getWindowContext());
        // The window listens for selection changes so it can retitle itself.
        this.dataModel.setListener(this);
        this.repositoryHolder = repositoryContext.getWorkspace();
        this.operationTracker = RunnableManager.create(context.getExecutor(), new OperationProgressHost(this, this.getWindowContext()));
        this.operationTracker.addMember(this);

        // Starts with the plain "Repository Browser" title because no location is loaded yet.
        this.setTitle(BrowserStrings2.windowTitle(null, null));
        this.initialize();
    }

    @Override
    @NotNull
    protected Composite createContents(@NotNull Composite parent) {
        Composite result = CompositeUtils.createComposite(parent);

        RepositoryBrowser state = this.dataModel.getSession();
        state.createTreeView();

        ViewModeProvider viewMode = new ViewModeProvider();
        this.sidebar = new BrowserSidebar(this, result, this.context.getSvnOptions().getRepositoryBrowserLayout());
        this.sidebar.addPane(this.createDirectoriesPane(state, viewMode));
        this.sidebar.addPane(this.createFilesPane(state, viewMode));
        // The same ViewModeProvider goes to both panes and to the session.
        state.initialize(viewMode);
        this.dataModel.notifyChange();

        Control statusPane = this.statusPanel.createControl(result);

        GridLayoutHelper resultHelper = GridLayoutHelper.create(result);
        resultHelper.setMargins(false);
        // On macOS the grid drops its spacing as well as its margins.
        if (Platform.isMacOs()) {
            resultHelper.setSpacing(false);
        }
        // Three rows: the sidebar fills the space, the notification bar is aligned to the end, and
        // the status bar comes last.
        resultHelper.add(this.sidebar.getControl(), resultHelper.addFillRow(), 0, GridAlignment.FILL, GridAlignment.FILL);
        resultHelper.add(NotificationBar.create(this.settings, this.context.getSettingsStore(), result), resultHelper.addRow(), 0, GridAlignment.END, GridAlignment.END);
        resultHelper.add(statusPane, resultHelper.addRow(), 0);

        return result;
    }

    @Override
    protected void configureActions(Shell shell) {
        // Reads this.sidebar, whose toggle actions the constructor fetches, so createContents must
        // already have run.
        this.actions = new RepositoryBrowserActions2(this, this.dataModel, this.context.getConfiguration2(), this.context, this.operationTracker, this.sidebar);
    }

    @Override
    protected void afterShellCreated(@NotNull Shell shell) {
        this.actions.bindTo(this);
    }

    @Override
    protected Control createButtonBar(@NotNull Shell owner) {
        return this.actions.createToolbar(owner);
    }

    @Override
    public ErrorHandler getProgressSink() {
        return this.waitPanel;
    }

    @Override
    public ProgressHandle getCancelHandle() {
        return this.waitPanel;
    }

    @Override
    public void beginBusy() {
        // The wait cursor, the wait panel text and the tree's busy flag are switched on together;
        // endBusy reverses each of them.
        this.setBusyCursor(true);
        this.waitPanel.setText(Strings.localize("Please wait"));
        this.waitPanel.start();
        this.actions.getTreeState().setBusy(true);
    }

    @Override
    public void endBusy() {
        // Returns early on a disposed window, because the cursor and the panels belong to it.
        if (this.isDisposed())
            return;

        this.setBusyCursor(false);
        this.waitPanel.reset();
        this.actions.getTreeState().setBusy(false);
    }

    @Override
    public SvnUrl findLayout(SvnUrl location) {
        return this.dataModel.getActiveEntry();
    }

    @NotNull
    @Override
    public NodeIndex getLayoutStore() {
        return this.context.getRepositoryInfo();
    }

    @Override
    public void onSelectionChanged(SvnUrl selectedLoc, Long selectedRevision) {
        // Retitles through runLater tied to the shell; a null location gives the plain title
        // whatever the revision is.
        ApplicationContext.runLater(() -> setTitle(BrowserStrings2.windowTitle(selectedLoc != null ? selectedLoc.getRawUrl() : null, selectedRevision)), this.getShell());
    }

    @Override
    protected void onOpen(@NotNull Shell shell) {
        super.onOpen(shell);

        this.sidebar.activate();
        // dialogHost is assigned in FilesPane.createCompactControl, which activate runs.
        this.actions.attachTo(this.dialogHost);
        // Sets the initial enabled states before any selection change arrives.
        this.actions.refresh();
        this.dataModel.getSession().setPopupMenu(this.actions.createPopupMenu());
        this.dataModel.getSession().setDirectoryMenu(this.actions.createDirectoryMenu());

        AbstractProgressTask actionData = this.actions.getSelectionModel();
        // The open-file action becomes the session's command handler.
        this.dataModel.getSession().setCommandHandler(actionData);
    }

    @NotNull
    @Override
    protected CloseButtonType getCloseButtonType() {
        // While any tracked operation is running, the close button carries a warning.
        return !this.operationTracker.isRunning() ? CloseButtonType.CLOSE : CloseButtonType.CLOSE_WITH_WARNING;
    }

    @Override
    protected void confirmClose(boolean force) {
        if (this.operationTracker.isRunning()) {
            // The CloseConfirmationAction passed to the dialog calls closeConfirmed with the same
            // force flag.
            new CheckboxDialog(null, CloseWindowTexts.getCloseOrExitLabel(force), "There are running SVN operations. Should the window be closed?", "When closing now, you may not see the result of the running SVN operation.", CloseWindowTexts.getForceLabel(force), false, this.getWindowContext()).open(new CloseConfirmationAction(this, force));
        } else {
            super.confirmClose(force);
        }
    }

    // Closes through the inherited behaviour, skipping the running-operations prompt.
    void closeConfirmed(boolean force) {
        super.confirmClose(force);
    }

    @Override
    protected void disposeResources() {
        this.sidebar.dispose();
        // This reset runs before super.disposeResources; BrowserWaitPanel.reset skips the status
        // panel once the window counts as disposed.
        this.waitPanel.reset();
        super.disposeResources();
        this.actions.dispose();
        this.operationTracker.shutdown();
        this.settings.dispose();
    }

    public AbstractProgress getStatusPanel() {
        return this.waitPanel;
    }

    void reloadFrom(PegRevision pegRevision, @Nullable Long revision) {
        // Rebuilds the location from the peg revision's URL and revision; the second revision may
        // be null.
        this.dataModel.loadRequest(LocationRevision.createWithRevision(pegRevision.getUrl(), pegRevision.getRevision()), revision);
    }

    public void openRepository() {
        // Must be called on the UI thread; BrowserCallbacks2 reaches this method through runLater
        // and DeferredRepositoryBrowserWindow through asyncExec.
        ApplicationContext.assertUiThread();

        RepositoryBrowserPage page = new RepositoryBrowserPage(this.repositoryHolder, this.getWindowContext());
        page.open(new RepositorySelectionCallback(this, page));
    }

    private DirectoriesPane createDirectoriesPane(RepositoryBrowser state, ViewModeProvider viewMode) {
        // The pane ids match the sidebar layout and the ids passed to the toggle actions.
        return new DirectoriesPane(this, "directories", "Directories", viewMode, state);
    }

    private FilesPane createFilesPane(RepositoryBrowser state, ViewModeProvider viewMode) {
        return new FilesPane(this, "files", "Files", viewMode, state);
    }

    @Override
    public void setBusyCursor(boolean busy) {
        // A null cursor restores the shell's default cursor.
        this.getShell().setCursor(busy ? ApplicationContext.getSystemCursor(SWT.CURSOR_WAIT) : null);
    }

}
