/*
 * Shows a window with a directories pane and a files pane over a DiffDirNode tree that compares
 * two repository locations. The methods depend on one order of calls. createContent(Composite)
 * sets diffController, toolbar and actions. attachShell uses those to build diffView.
 * createContent(Shell), detachShell and detachFrame then rely on diffView. Both panes reach the
 * shared table through the dialog's package-level diffController field.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class CompareUrlsDialog extends AbstractTaskDialog implements SvnEnvironmentFactory {
    private final DiffDirNode diffRoot;

    /**
     * Preconditions.check fails when the workspace has no repository root, before any frame is
     * created. The bounds from the workspace layout settings go into the constructor's locale
     * parameter.
     */
    public static void open(DiffDirNode root, CompareContext2 context) {
        CompareEnvironment environment = context.getWorkspace();
        Preconditions.check(environment.getRepositoryRoot().isPresent());
        FrameBuilder frame = context.getFrameFactory().createFrame("compareUrls");
        (new CompareUrlsDialog(root, context, frame, environment.getLayoutSettings().getBounds())).open();
    }

    final RelativePathTreeBuilder frameState;
    private final DepthFilter svnEnvironmentFactory;

    private final CompareContext2 context3;
    private final Selection3 locale;
    ItemTable diffController;
    private PaneContainer toolbar;
    MenuBuilder menu;
    private CompareController actions;
    private CompareUrlsTabs diffView;

    private CompareUrlsDialog(DiffDirNode diffRoot, CompareContext2 context3, FrameBuilder frame, Selection3 locale) {
        super(null, null, frame, context3.getExecutor());
        // RevisionFormatter.INSTANCE formats the labels of the table columns and the paths in the
        // window title.
        this.svnEnvironmentFactory = RevisionFormatter.INSTANCE;
        this.diffRoot = diffRoot;
        this.context3 = context3;
        this.locale = locale;
        this.frameState = new RelativePathTreeBuilder();
    }

    @Override
    protected Control createContent(Composite parent) {
        final Composite panel = CompositeUtils.createComposite(parent);

        NameLabelProvider labelProvider = new NameLabelProvider();
        // The table gets a DiffNodeLabelProvider, the frame state's tree builder, a tree structure
        // over names and children, and the context's event bus.
        this.diffController = new ItemTable(new DiffNodeLabelProvider(this.svnEnvironmentFactory), this.frameState.treeBuilder(), new TreeStructure(new NameLabelProvider(), new ChildrenProvider()), labelProvider, this.context3.getEventBus());
        this.toolbar = new CompareToolbar(this, panel, this.context3.getWorkspace().getLayoutSettings().getCompareUrlsLayout());
        ViewModeProvider positions = new ViewModeProvider();

        // Both panes share one ViewModeProvider. Their ids "directories" and "files" are the keys
        // CompareUrlsTabs passes to the toolbar to fetch the pane toggle actions.
        this.toolbar.addPane(this.createDirectoriesPane(positions));
        this.toolbar.addPane(this.createFilesPane(positions));

        // The table is built and given the root before CompareController wraps it. setBusy relies
        // on actions, which exists only from this point on.
        this.diffController.build();
        this.diffController.setRootNode(this.diffRoot);
        this.actions = new CompareController(this.diffController);

        ColumnLayoutHelper layout = ColumnLayoutHelper.create(panel);
        // On macOS an extra margin is added before the toolbar control.
        if (Platform.isMacOs()) {
            layout.addMargin();
        }

        layout.add(this.toolbar.getControl());
        return panel;
    }

    @Override
    protected void attachShell(Shell shell) {
        // diffView needs actions and toolbar from createContent(Composite), so that method must
        // run first. The dialog serves as both the owning dialog and the SVN environment factory.
        this.diffView = new CompareUrlsTabs(this.getExecutorSink(), this.context3.getWorkspace(), this.actions, this, this.getFrame(), this.context3.getFrameFactory(), this, this.svnEnvironmentFactory, this.context3.getExecutor(), this.frameState, this.toolbar);
        this.diffView.initialize();
        this.diffView.showMenu(this.menu);
        // The table's input is the action registered under COMPARE, which getDirectoriesTab
        // returns.
        this.diffController.setInput(this.diffView.getDirectoriesTab());
    }

    @Override
    protected void setBusy(boolean busy) {
        // The busy flag is forwarded to the controller's onRefresh.
        this.actions.onRefresh(busy);
    }

    @Override
    protected void detachShell(Shell shell) {
        // Hands the frame to the tabs, which pass it to the page ids together with the registered
        // actions.
        this.diffView.setInput(this.getFrame());
    }

    @Override
    protected Control createContent(@NotNull Shell shell) {
        // A null shell raises IllegalArgumentException before diffView builds its panel, which
        // holds only the compare entry.
        if (shell == null) {
            throwNullArgument(0);
        }

        return this.diffView.createPanel(shell);
    }

    @Override
    @NotNull
    public SvnContext createSvnEnvironment() {
        // Builds the environment from the project settings, this dialog's progress view and status
        // bar, the credentials provider and its offline mode, and the dialogs. A null result
        // raises IllegalStateException instead of being returned.
        SvnOperationContext environment = this.context3.getSettings().createEnvironment(this.getProgressView(), this.getFrame().getStatusBar(), this.context3.getSvnContext(), this.context3.getDialogs(), this.context3.getSvnContext().getOfflineMode());
        if (environment == null) {
            throwNullError(1);
        }

        return environment;
    }

    @Override
    protected void openIn(Shell shell) {
        super.openIn(shell);

        // The toolbar is activated after the base class has opened the shell. The title then reads
        // "[left vs. right] - " plus the compare title, with both paths taken from the root pair
        // and formatted.
        this.toolbar.activate();
        DiffPair pair = this.diffRoot.getPair();
        this.setTitle("[" + this.svnEnvironmentFactory.formatLabel(pair.getLeft().getPath()) + " vs. " + this.svnEnvironmentFactory.formatLabel(pair.getRight().getPath()) + "] - " + CompareStrings2.getTitle());
    }

    @Override
    protected void detachFrame() {
        // The toolbar and tabs are disposed before the base class detaches the frame.
        this.toolbar.dispose();
        this.diffView.dispose();
        super.detachFrame();
    }

    private AbstractTab createDirectoriesPane(ViewModeProvider positions) {
        return new DirectoriesPane(this, "directories", LogStrings2.directoriesLabel(), positions);
    }

    private AbstractTab createFilesPane(ViewModeProvider positions) {
        return new FilesPane(this, "files", LogStrings2.filesLabel(), positions);
    }

    /**
     * The directories of the diff tree.
     */
    private static final class DirectoriesPane extends AbstractTab {
        private final CompareUrlsDialog dialog;

        DirectoriesPane(CompareUrlsDialog dialog, String id, String name, ViewModeProvider viewMode) {
            super(id, name, viewMode);
            this.dialog = dialog;
        }

        @NotNull
        @Override
        protected Control createControl(@NotNull Composite parent) {
            ContentFrame frame = ContentFrame.forDirectories(parent);
            // The tree is created inside the frame's content area, but the toolbar receives the
            // frame's root control.
            this.dialog.diffController.createTree(true, new Point(180, 150), frame.getContent());
            return frame.getRoot();
        }

        @Override
        protected Set getFocusTargets() {
            // Keyboard focus goes to the table's tree widget.
            return Collections.singleton(this.dialog.diffController.getTreeWidget());
        }

        @Override
        public boolean isClosable() {
            return false;
        }
    }

    /**
     * The files of the directories selected in the diff tree.
     */
    private static final class FilesPane extends AbstractTab {
        private final CompareUrlsDialog dialog;
        private final ColumnModel columns = ColumnModel.create();

        FilesPane(CompareUrlsDialog dialog, String id, String name, ViewModeProvider viewMode) {
            super(id, name, viewMode);
            this.dialog = dialog;
            // The files table has one column, labelled by a DiffNodeLabelProvider over the
            // dialog's formatter.
            this.columns.add(new DiffNodeLabelProvider(dialog.svnEnvironmentFactory), false);
        }

        @NotNull
        @Override
        protected Control createControl(@NotNull Composite parent) {
            ContentFrame frame = ContentFrame.forFiles(parent);
            this.dialog.diffController.createControl(this.columns, frame.getContent());
            return frame.getRoot();
        }

        @Override
        protected Set getDependencies() {
            // The only dependency reported is the id of the column model.
            return Collections.singleton(this.columns.getId());
        }

        @Override
        public boolean isClosable() {
            return false;
        }
    }

    private static void throwNullArgument(int i) {
        RuntimeException runtimeexception = new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        throw runtimeexception;
    }

    private static void throwNullError(int i) {
        RuntimeException runtimeexception = new IllegalStateException(String.format("@NotNull method must not return null"));
        throw runtimeexception;
    }
}
