/*
 * Builds and owns the browser window's action set. The constructor registers each command under an
 * id, most of them bound to the shared tree refresher and model, and it registers refresh as a
 * selection listener so that enabled states follow the selection. The same ids then feed the
 * toolbar, the popup and directory menus, and the window contribution made by bindTo. The window's
 * sidebar must already exist, because its toggle actions are fetched during construction.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import com.miratra.talvatra.ActionIds;
import com.miratra.talvatra.ContextHolder;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class RepositoryBrowserActions2 extends AbstractBaseTask {
    /**
     * Action set taken from the configuration's tree service; it supplies the registry for the
     * base class, the label lookup for the keymap action, and the window contribution used by
     * bindTo.
     */
    private final RepositoryBrowserActions actionSet;
    /**
     * Shared selection source for most actions; the window also switches its busy flag through
     * getTreeState.
     */
    private final TreeRefresher treeRefresher;
    /**
     * Kept in a field as well as in the registry, because attachTo adds this same instance to the
     * compact pane's menu.
     */
    private final AbstractProgressTask expandToggle;

    /**
     * Unpacks the context into what the private constructor needs: the tree service serves as the
     * action set, the panel options as the keymap, the model session supplies the tree refresher,
     * and the SVN options supply the bounds.
     */
    public RepositoryBrowserActions2(
		    RepositoryBrowserWindow window,
		    RepositoryBrowserModel model,
            ContextHolder configuration,
            RepositoryBrowserContext context,
            Executor executor,
            PaneContainer sidebar) {
        this(
                window,
                model,
                configuration,
                context.getConfiguration().getTreeService(),
                context.getPanelOptions(),
                context,
                model.getSession().getTreeRefresher(),
                executor,
                context.getSvnOptions().getBounds(),
                sidebar
        );
    }

    /**
     * Registers every action. Three of them exist only off macOS and the group action only for a
     * demo license, so a menu or toolbar that names those ids cannot count on them being present.
     */
    private RepositoryBrowserActions2(
		    RepositoryBrowserWindow window,
		    RepositoryBrowserModel model,
            ContextHolder configuration,
            RepositoryBrowserActions actionSet,
            ShortcutKeymap keymap,
            RepositoryBrowserContext context,
            TreeRefresher treeRefresher,
            Executor executor,
            Selection3 bounds,
            PaneContainer sidebar) {
        // The base class receives the action set's registry and the keymap before any action is
        // added.
        super(actionSet.getActionRegistry(), keymap);

        this.treeRefresher = treeRefresher;
        this.actionSet = actionSet;
        // The actions follow the browser's selection.
        treeRefresher.addSelectionListener(this::refresh);

        // These preferences go to the keymap action and to several actions registered further
        // down.
        ActionContext2 preferences = model.getPreferences();
        this.addAction(KeymapAction.ID, new KeymapAction(keymap, actionSet.getLabelLookup(), bounds, preferences));

        // The application object from the context backs the exit action and the frame factory, and
        // it is passed into the compare context.
        Application application = context.getRepositoryModel();

        // Exit is registered only off macOS. The same holds for repositoryPreferencesAction and redoAction below.
        if (!Platform.isMacOs()) {
            this.addAction(ActionIds.exitId, new ExitAction(application));
        }

        // One frame factory is shared by the compare context and by the annotate, log and revision
        // graph actions.
        FrameFactory frameFactory = CompositeFrame.createFactory(application);

        // One command context serves checkout, properties, annotate, compare, log, open file and
        // revision graph, is passed twice to CompareAction, and also underlies the compare
        // context.
        SvnCommandContext commandContext = new SvnCommandContext(model, context, context.getUpdateChecker(), context.getWindowHost(), context.getSvnOptions());
        CompareContext2 compareContext = new CompareContext2(commandContext, context, context.getUpdateChecker(), context.getPanelOptions(), context.getGlobalSettings(), context.getExecutor(), application, frameFactory);

        execute(RepositoryBrowserActions.checkOutAction, CheckoutDirectoryAction.create(treeRefresher, model, commandContext, context.getLocalState()));
        this.addAction(RepositoryBrowserActions.pasteAction, new CacheManageAction(context.getPreferences(), model, executor, preferences, null));
        this.addAction(RepositoryBrowserActions.openProfileKey, new RealmReloadHandler(window));
        this.addAction(RepositoryBrowserActions.setRevisionKey, new SetRevisionAction(treeRefresher, model));
	    // The window-menu entries come from the window itself; the zoom entry is added only when
	    // MenuIds.ENABLED is set.
	    this.addAction(MenuIds.FIRST, window.getMinimizeAction());
	    if (MenuIds.ENABLED) {
		    this.addAction(MenuIds.SECOND, window.getZoomAction());
	    }
		this.addAction(MenuIds.THIRD, window.getFullScreenAction());
	    this.addAction(MenuIds.FOURTH, window.getBringToFrontAction());
        execute(RepositoryBrowserActions.copyUrlAction, CopyUrlAction.create(treeRefresher));
        execute(RepositoryBrowserActions.copyNameAction, CopyNameAction.create(treeRefresher));
        this.addAction(RepositoryBrowserActions.moveAction, new RunnableAction(treeRefresher, model));
        if (!Platform.isMacOs()) {
            this.addAction(RepositoryBrowserActions.repositoryPreferencesAction, new StartupTask(context, preferences));
        }

        this.addAction(RepositoryBrowserActions.setEncodingKey, new SetEncodingAction(treeRefresher, model));
        // stopAction uses the result task of the window's wait panel. It heads the toolbar.
        this.addAction(RepositoryBrowserActions.stopAction, window.getStatusPanel().getResult());
        execute(RepositoryBrowserActions.configureTagBranchLayoutAction, ResolveBranchCommand.create(treeRefresher, model, context.getRepositoryInfo()));
        execute(RepositoryBrowserActions.tagLayoutDismissKey, ShowFileHistoryAction.create(treeRefresher, model, context.getRepositoryInfo()));
        this.expandToggle = new ExpandToggle(treeRefresher);
        this.addAction(RepositoryBrowserActions.saveAction, this.expandToggle);
        this.addAction(RepositoryBrowserActions.refreshAction, new RefreshRepositoryAction(treeRefresher, model));
        execute(RepositoryBrowserActions.renameAction, RenameTargetHandler.create(treeRefresher, context.getSvnOptions().getBounds(), model));
        execute(RepositoryBrowserActions.copyAction, CopyMoveAction.createCopy(treeRefresher, model, model.getContext().getStatusModel()));
        this.addAction(RepositoryBrowserActions.newDirectoryAction, new CreateDirectoryAction(treeRefresher, model));
        execute(RepositoryBrowserActions.moveToAction, CopyMoveAction.createMove(treeRefresher, model, model.getContext().getStatusModel()));
        this.addAction(RepositoryBrowserActions.removeAction, new RemoveFromRepositoryAction(treeRefresher, model));
        execute(RepositoryBrowserActions.propertiesAction, EditPropertiesAction.create(treeRefresher, model, commandContext));
        execute(RepositoryBrowserActions.annotateAction, ProcessAction.create(treeRefresher, model, application, commandContext, frameFactory));
        execute(RepositoryBrowserActions.checkoutFileKey, SaveFileAsAction.create(treeRefresher, model));
        execute(RepositoryBrowserActions.compareFilesAction, CompareAction.create(treeRefresher, model, commandContext, commandContext, compareContext));
        execute(RepositoryBrowserActions.logAction, SyncEntriesAction.create(treeRefresher, model, application, commandContext, frameFactory));
        this.addAction(RepositoryBrowserActions.openFileAction, new EditPropertyAction(treeRefresher, model, commandContext));
        this.addAction(RepositoryBrowserActions.openAction, new CleanupAction(treeRefresher, context, preferences));
        execute(RepositoryBrowserActions.revisionGraphAction, FileRevisionCommand.create(treeRefresher, model, commandContext, application, frameFactory));
        // These three window entries come ready-made from the configuration holder rather than
        // being created here; the third is registered through execute.
        this.addAction(ActionIds.windowNewId, configuration.getSource());
        this.addAction(ActionIds.windowRepositoryBrowserId, configuration.getTarget());
        execute(ActionIds.windowShowTransactionWindowId, configuration.getExtra());
        // The toggle ids are the sidebar's pane ids, and the sidebar is queried here, so it must
        // be built before this constructor runs.
        this.addAction(RepositoryBrowserActions.directoriesLabel, sidebar.getToggleAction("directories"));
        this.addAction(RepositoryBrowserActions.filesLabel, sidebar.getToggleAction("files"));
        // The license data is read only once, during construction, so a later change of license
        // does not add or remove the group action.
        LicenseStore licenseStore = context.getActionsFactory();
        LicenseData licenseData = licenseStore.getLicenseData();

        if (!Platform.isMacOs()) {
            this.addAction(RepositoryBrowserActions.redoAction, new ShowAboutAction(context.getTreeSource(), preferences));
        }

        this.addAction(RepositoryBrowserActions.preferencesAction, context.createEditorState(preferences));
        this.addAction(RepositoryBrowserActions.aboutAction, context.createViewState(preferences));
        this.addAction(RepositoryBrowserActions.openDocumentationAction, new OpenDocumentationAction(preferences));
        this.addAction(RepositoryBrowserActions.sortAction, new RegisterTask(context.getNotifier(), preferences));
        if (licenseData.isDemo()) {
            this.addAction(RepositoryBrowserActions.groupAction, new ConfirmActionTask(licenseStore, preferences, context.getNotifier()));
        }
    }

    /**
     * Brings the enabled state of every registered action up to date.
     */
    public void refresh() {
        // Each registered object is cast to AbstractProgressTask, so anything added to the
        // registry has to be one; otherwise the cast throws a ClassCastException on the first
        // refresh.
        for (final Object action : this.getActions().getAll()) {
            ((AbstractProgressTask) action).updateState();
        }
    }

    /**
     * Adds only the expand toggle to the given menu; the window passes in the builder that the
     * files pane stored in dialogHost.
     */
    public void attachTo(MenuBuilder popup) {
        popup.fill(view -> view.add(this.expandToggle));
    }

    /**
     * The result becomes the session's command handler when the window opens.
     */
    @NotNull
    public AbstractProgressTask getSelectionModel() {
        // openFileAction is always registered by the constructor, so this lookup finds it.
        AbstractProgressTask result = this.getActions().get(RepositoryBrowserActions.openFileAction);
        return result;
    }

    /**
     * Gives the window access to the tree refresher, so beginBusy and endBusy can set its busy
     * flag.
     */
    public TreeRefresher getTreeState() {
        return this.treeRefresher;
    }

    /**
     * Contributes the registered actions to the window through the action set; the window calls
     * this once the shell exists.
     */
    public void bindTo(Window window) {
        this.actionSet.addContribution(this.getActions(), window);
    }

    /**
     * Toolbar groups: stop and refresh first, then new directory, remove, copy and move, then the
     * remaining five commands, with two separators between the groups. Buttons are resolved
     * against the registered actions.
     */
    public Control createToolbar(Shell owner) {
        MenuSpecBuilder builder = new MenuSpecBuilder();
        builder.add(RepositoryBrowserActions.stopAction);
        builder.add(RepositoryBrowserActions.refreshAction);
        builder.addSeparator(false);
        builder.add(RepositoryBrowserActions.newDirectoryAction);
        builder.add(RepositoryBrowserActions.removeAction);
        builder.add(RepositoryBrowserActions.copyAction);
        builder.add(RepositoryBrowserActions.moveToAction);
        builder.addSeparator(false);
        builder.add(RepositoryBrowserActions.compareFilesAction);
        builder.add(RepositoryBrowserActions.logAction);
        builder.add(RepositoryBrowserActions.revisionGraphAction);
        builder.add(RepositoryBrowserActions.annotateAction);
        builder.add(RepositoryBrowserActions.checkoutFileKey);

        return MenuBuilder.build(builder, this.getActions(), owner);
    }

    /**
     * Menu given to the session through setPopupMenu. Unlike the directory menu, it starts with
     * checkout and open, includes new directory, and leaves out annotate and checkoutFileKey.
     */
    @NotNull
    public MenuContributor createPopupMenu() {
        return new ActionMenuContributor(this.getActions(), (Consumer<MenuItemList>) builder -> {
            builder.add(RepositoryBrowserActions.checkOutAction);
            builder.add(RepositoryBrowserActions.openAction);
            builder.addSeparator();
            builder.add(RepositoryBrowserActions.newDirectoryAction);
            builder.add(RepositoryBrowserActions.removeAction);
            builder.add(RepositoryBrowserActions.renameAction);
            builder.add(RepositoryBrowserActions.moveToAction);
            builder.add(RepositoryBrowserActions.copyAction);
            builder.add(RepositoryBrowserActions.propertiesAction);
            builder.addSeparator();
            builder.add(RepositoryBrowserActions.compareFilesAction);
            builder.add(RepositoryBrowserActions.logAction);
            builder.add(RepositoryBrowserActions.revisionGraphAction);
            builder.addSeparator();
            builder.add(RepositoryBrowserActions.copyUrlAction);
            builder.add(RepositoryBrowserActions.copyNameAction);
        });
    }

    /**
     * Menu given to the session through setDirectoryMenu. It starts with openFileAction, has no
     * new-directory entry, and adds annotate and checkoutFileKey after the revision graph.
     */
    @NotNull
    public MenuContributor createDirectoryMenu() {
        return new ActionMenuContributor(this.getActions(), (Consumer<MenuItemList>) builder -> {
            builder.add(RepositoryBrowserActions.openFileAction);
            builder.addSeparator();
            builder.add(RepositoryBrowserActions.removeAction);
            builder.add(RepositoryBrowserActions.renameAction);
            builder.add(RepositoryBrowserActions.moveToAction);
            builder.add(RepositoryBrowserActions.copyAction);
            builder.add(RepositoryBrowserActions.propertiesAction);
            builder.addSeparator();
            builder.add(RepositoryBrowserActions.compareFilesAction);
            builder.add(RepositoryBrowserActions.logAction);
            builder.add(RepositoryBrowserActions.revisionGraphAction);
            builder.add(RepositoryBrowserActions.annotateAction);
            builder.add(RepositoryBrowserActions.checkoutFileKey);
            builder.addSeparator();
            builder.add(RepositoryBrowserActions.copyUrlAction);
            builder.add(RepositoryBrowserActions.copyNameAction);
        });
    }
}
