/*
 * An abstract dialog that browses log revisions in four panels: the "revision" log query, revision
 * info, directories and files, all sharing the RevisionTreeModel built in createContent.
 * createContent creates that model and adds the panels. It then restores a layout stored through
 * RevisionSelectionModel2, or builds the default one, initializes the tree, and only then creates
 * the LogSelection controller. Selection changes reach showRevision through a
 * RevisionSelectionListener registered in openIn. detachFrame writes the current layout back.
 * Subclasses supply revision lookup, entry collection and the listener for the details panel.
 */
package talvatra;

import java.io.IOException;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RevisionBrowser extends AbstractTaskDialog {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.log.frame");
    /**
     * A single ViewModeProvider that is passed to every panel and to the controller.
     */
    private final ViewModeProvider columnLayout = new ViewModeProvider();
    final LogDataSource selectionModel;
    final LogSession2 repository;
    final RevisionSelectionModel2 selection;
    @Nullable
    private final WorkingCopyRoot filter;
    /**
     * The revision range under view; its source feeds the tree model, and its peg revision is the
     * fallback selection in showRevision.
     */
    private final RevisionRangeSelection context4;
    private PanelContainer panel;
    /**
     * Package-visible because the tab classes read it; null until createContent runs.
     */
    RevisionTreeModel logModel;
    MenuBuilder statusBar;
    /**
     * Null until createContent runs, so setBusy must not be called before then.
     */
    private LogSelection controller;
    /**
     * Cancels the dialog's running task; enabled only while the dialog is busy.
     */
    private final AbstractProgressTask stopAction = new AbstractProgressTask() {
        @Override
        protected void execute() {
            RevisionBrowser.this.getCancelHandle().setCancelled(true);
        }

        @Override
        protected boolean computeEnabled() {
            // The state follows setBusy only.
            return isEnabled();
        }
    };

    public abstract SvnUrl findRevision(RevisionRangeProvider provider);

    public abstract List collectEntries(boolean first, boolean second);

    public abstract boolean isCollapsible();

    protected abstract LogListener createListener(@NotNull LogDetailsPanel details);

    protected RevisionBrowser(@NotNull RevisionRangeSelection context, @NotNull LogDataSource selectionModel, @NotNull LogSession2 repository, @NotNull RevisionSelectionModel2 selection, @Nullable WorkingCopyRoot filter, @NotNull FrameBuilder frameBuilder) {
        super(null, null, frameBuilder, repository.getExecutor());
        if (context == null) {
            throwNullArgument(0);
        }

        if (selectionModel == null) {
            throwNullArgument(1);
        }

        if (repository == null) {
            throwNullArgument(2);
        }

        if (selection == null) {
            throwNullArgument(3);
        }

        if (frameBuilder == null) {
            throwNullArgument(4);
        }

        this.context4 = context;
        this.selectionModel = selectionModel;
        this.repository = repository;
        this.selection = selection;
        this.filter = filter;
        // Starts disabled; only setBusy enables it.
        this.stopAction.setEnabled(false);
    }

    @Override
    protected Control createContent(Composite parent) {
        Composite root = CompositeUtils.createComposite(parent);
        this.panel = new PanelContainer(root);
        DepthFilter location = this.repository.getRepositoryLocation();
        this.logModel = new RevisionTreeModel(this.context4.getSource(), location, this.repository.getEnvironment().getSettings4());
        // Panels are added, and their controls built by the stored layout, before the tree is
        // initialized and the controller built, because the panels attach to logModel (and the
        // window's commands, attached next, to the panels).
        this.addPanels(this.panel, this.columnLayout);
        this.restoreLayout();
        this.logModel.getTree().initialize();
        this.controller = new LogSelection(this.context4, this, this.logModel, this.repository, this.columnLayout, this.filter);
        ColumnLayoutHelper helper = ColumnLayoutHelper.create(root);
        // Compact headers are used only on macOS.
        if (Platform.isMacOs()) {
            helper.useCompactHeaders();
        }

        helper.fill(this.panel.getControl());
        return root;
    }

    @Override
    protected void openIn(Shell shell) {
        super.openIn(shell);
        this.selectionModel.refresh();
        // The listener posts each revision change to this shell's UI thread, where showRevision
        // updates the tree selection.
        this.selectionModel.addListener(new RevisionSelectionListener(this, shell));
    }

    @Override
    protected void setBusy(boolean busy) {
        // Switches the controller and the stop action together, so the stop action is enabled
        // exactly while the dialog is busy.
        this.controller.setBusy(busy);
        this.stopAction.setEnabled(busy);
    }

    @Override
    protected void detachFrame() {
        // Panel state is saved and the serialized layout stored before the frame detaches, so that
        // restoreLayout can read it back through getSelectedRevision next time.
        this.panel.save();
        this.selection.setSelectedRevision(LayoutFactory.serialize(this.panel.getLayoutSpec()));
        super.detachFrame();
    }

    protected void addPanels(PanelContainer panelContainer, ViewModeProvider dependencyTracker) {
        // These panel ids are the ones named by defineColumns and by the default layout in
        // restoreLayout: "revision", "revision-info", "directories" and "files".
        panelContainer.add(this.selectionModel.createLogQuery("revision", dependencyTracker));
        panelContainer.add(this.createRevisionInfoPanel());
        panelContainer.add(this.createDirectoriesPanel());
        panelContainer.add(this.createFilesPanel());
    }

    protected final LogSelection getController() {
        return this.controller;
    }

    public final RevisionTreeModel getLogModel() {
        return this.logModel;
    }

    public final RevisionRangeSelection getContext3() {
        return this.context4;
    }

    public final AbstractProgressTask getStopAction() {
        return this.stopAction;
    }

    protected MenuBuilder getStatusBar() {
        return this.statusBar;
    }

    /**
     * Each call creates a new PanelAction bound to the panel container, which exists only after
     * createContent.
     */
    public AbstractProgressTask createAction(String actionId) {
        return new PanelAction(actionId, this.panel);
    }

    /**
     * Fills the first group of the default layout with "revision" at 4, 4 and "revision-info" at
     * 1, 2. An override changes only that group.
     */
    protected void defineColumns(LayoutSpec layout) {
        layout.addView("revision", 4, 4, true);
        layout.addView("revision-info", 1, 2, true);
    }

    private void restoreLayout() {
        LayoutSpec layout = null;
        String serialized = this.selection.getSelectedRevision();
        // With no stored string, the default layout below is used.
        if (serialized != null) {
            try {
                layout = LayoutFactory.parse(serialized);
                // Only IOException is caught, so any other exception from parse or validate
                // propagates out of createContent.
                layout.validate();
            } catch (IOException e) {
                // A parse or validation error only gets logged; layout is reset to null, so the default is used.
                LOG.error("Could not parse layout '" + serialized + "'", e);
                layout = null;
            }
        }

        // fall back to the default layout when none is stored or the stored one does not fit
        if (layout == null || !this.panel.isCompatible(layout)) {
            // The default root holds two groups: first the one from defineColumns, then a bottom
            // row with "directories" at 5 down to "files" — more precisely "directories" at 1, 1
            // followed by "files" at 5, 1.
            layout = LayoutFactory.createRoot();
            LayoutSpec revisionColumn = new LayoutSpec();
            this.defineColumns(revisionColumn);
            layout.addGroup(revisionColumn);
            LayoutSpec bottomRow = new LayoutSpec();
            bottomRow.addView("directories", 1, 1, true);
            bottomRow.addView("files", 5, 1, true);
            layout.addGroup(bottomRow);
        }

        this.panel.applyLayout(layout);
    }

    private Tab createRevisionInfoPanel() {
        return new RevisionInfoTab(this, "revision-info", LogStrings2.revisionInfoLabel(), this.columnLayout);
    }

    private Tab createDirectoriesPanel() {
        return new DirectoriesTab(this, "directories", "Directories", this.columnLayout);
    }

    private Tab createFilesPanel() {
        return new FilesTab(this, "files", "Files", this.columnLayout);
    }

    final void showRevision(RevisionRangeProvider revisionRangeProvider) {
        // A null provider, or a null result from findRevision, selects the context's peg revision
        // instead.
        SvnUrl fileUrl = revisionRangeProvider != null ? this.findRevision(revisionRangeProvider) : null;
        this.logModel.setSelection(revisionRangeProvider, fileUrl != null ? fileUrl : this.context4.getPegRevision());
    }

    /**
     * The message names the parameter position. filter, at position 4, is nullable and never
     * checked, so index 4 names frameBuilder's position "5".
     */
    private static void throwNullArgument(int argumentIndex) {
        String argumentName;
        switch(argumentIndex) {
            case 1:
                argumentName = "1";
                break;
            case 2:
                argumentName = "2";
                break;
            case 3:
                argumentName = "3";
                break;
            case 4:
                argumentName = "5";
                break;
            default:
                argumentName = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{argumentName});
        throw new IllegalArgumentException(message);
    }
}
