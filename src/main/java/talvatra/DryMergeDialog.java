/*
 * Builds and opens the merge-preview dialog. The static entry wraps each plan item in a source
 * entry and records each source as merge candidates on items of the shared merge tree (base,
 * target and, for mergeable sources, head paths), then opens the dialog. createContent adds the
 * unresolved, directories and files panes, creating the item table after the first pane so the
 * other two can use it, and roots the table at the filled merge tree. attachShell then builds the
 * merge panel from objects createContent made, and detachFrame disposes the layout and panel.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.util.io.PathNames;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class DryMergeDialog extends AbstractTaskDialog {

    public static void startDryMerge(MergeTreeNode mergeState, ApplyPlan plan, String title, MergeContext mergeEnv, boolean scopeAlways) {
        ApplicationContext.ensureInitialized();

        // The context root is checked for null before any other work is done.
        Preconditions.checkNotNull(mergeEnv.getContext().getRoot());

        // The same wrapped list is recorded into the merge tree here and passed to the dialog,
        // where SourceStateUpdater applies it to the item table.
        final List sources = wrapSources(plan.getItems());
        final RevisionTriple options = plan.getFilter();
        // Source paths are appended to the right tree's path, so candidate items land under that
        // root.
        prepareMergeItems(mergeState, sources, options, mergeEnv.getRightTree().getPath());

        final Selection3 settings = mergeEnv.getRevisionSpec().getContext().getBounds();
        final FrameBuilder frame = mergeEnv.getSettings().createFrame("dryMerge");
        final DryMergeDialog dialog = new DryMergeDialog(mergeState, plan.getRoot(), title, sources, plan.getHandler(), options, mergeEnv, scopeAlways, frame, settings);
        dialog.open();
    }

    /**
     * The single view-mode provider shared by all three panes and handed to the unresolved-sources
     * refresh task when the shell attaches.
     */
    private final ViewModeProvider sourceState = new ViewModeProvider();
    private final MergeTreeNode mergeState;
    private final MergeHost mergeHost;
    private final List sources;
    private final RevisionTriple mergeOptions;
    private final MergeContext mergeEnv;
    private final Selection3 settings;
    private PaneContainer resultTable;
    /**
     * Set by FilesPanel when it builds its compact control, and read in attachShell to add the
     * preview toggle button.
     */
    MenuBuilder wrapper;
    private CompareController mergeModel;
    /**
     * Shared item table, created in createContent before the directories and files panes are
     * added, since both read it.
     */
    ItemTable treeModel;
    private MergePanel mergePanel;
    /**
     * Created in the constructor so it exists before createTreeModel asks it for a tree builder;
     * also used by the files pane's directory column and the preview toggle.
     */
    final RelativePathTreeBuilder rowFilter;

    private DryMergeDialog(MergeTreeNode mergeState, MergeHost mergeHost, String title, List sources, Placeholder placeholder, RevisionTriple mergeOptions, MergeContext mergeEnv, boolean scopeAlways, FrameBuilder frameFactory, Selection3 settings) {
        super(mergeEnv.getViewState(), null, frameFactory, mergeEnv.getViewState());
        this.mergeState = mergeState;
        this.mergeHost = mergeHost;
        this.sources = sources;
        this.mergeOptions = mergeOptions;
        this.mergeEnv = mergeEnv;
        this.settings = settings;
        setTitle(MergeLabels.getPreviewTitle(title));
        rowFilter = new ConflictFilter(this);
    }

    @Override
    protected Control createContent(Composite parent) {
        final Composite container = CompositeUtils.createComposite(parent);

        resultTable = new MergeLayout(this, container, mergeEnv.getRevisionSpec().getContext().getDryMergeLayout());

        ViewModeProvider viewMode = sourceState;
        // The unresolved pane doesn't use treeModel, so it can be added first; createTreeModel
        // must run before the directories and files panes are added.
        resultTable.addPane(createUnresolvedPanel(viewMode));
        createTreeModel();
        resultTable.addPane(createDirectoriesPanel(viewMode));
        resultTable.addPane(createFilesPanel(viewMode));
        // The compare controller and conflict listener are built on the initialized table, and the
        // source updater applies every source to it before setRoot hands it the merge tree.
        treeModel.initialize();
        mergeModel = new CompareController(treeModel);
        treeModel.addListener(new ConflictCheck(this));
        new SourceStateUpdater(mergeState, sources, treeModel).applyAll();

        treeModel.setRoot(mergeState);

        ColumnLayoutHelper layoutHelper = ColumnLayoutHelper.create(container);
        // The container fills its height only when the system info enables layout.
        if (SystemInfo.isLayoutEnabled()) {
            layoutHelper.fillHeight();
        }
        resultTable.activate();
        layoutHelper.add(resultTable.getControl());

        return container;
    }

    @Override
    protected void attachShell(@NotNull Shell shell) {
        // Depends on mergeModel, treeModel and resultTable built in createContent; addButtons
        // reads wrapper, which the files pane set.
        mergePanel = new MergePanel(mergeHost, mergeModel, treeModel, this, mergeEnv, mergeOptions, getContext(), rowFilter, resultTable);
        mergePanel.initialize();
        mergePanel.addButtons(wrapper);

        // The refresh task exists only when merge options were given to the panel, so it can be
        // null here.
        final SelectionRefreshTask refresh = mergePanel.getUnresolvedPanel();
        if (refresh != null) {
            refresh.start(treeModel, sourceState);
        }
    }

    @Override
    protected void setBusy(boolean busy) {
    }

    @Override
    protected void attachFrame() {
        // Installs the history service's menus for this dialog's frame, using the handlers the
        // frame registers.
        mergePanel.applyMergeData(getFrame());
    }

    @Override
    protected Control createButtonBar(@NotNull Shell shell) {
        return mergePanel.createControl(shell);
    }

    @Override
    protected void detachShell(@NotNull Shell shell) {
        super.detachShell(shell);
    }

    @Override
    protected void detachFrame() {
        // The layout and panel are disposed before the superclass detaches the frame.
        resultTable.dispose();
        mergePanel.dispose();
        super.detachFrame();
    }

    private AbstractTab createUnresolvedPanel(ViewModeProvider viewMode) {
        return new UnresolvedSourcesPanel(this, "unresolved-sources", MergeLabels.getResolutionsTitle(), viewMode);
    }

    private void createTreeModel() {
        // The structure and the table each get their own NameLabelProvider; the renderer shows
        // nodes relative to the right tree's display path, and rowFilter must already exist to
        // supply the tree builder.
        TreeStructure structure = new TreeStructure(new NameLabelProvider(), new ChildrenProvider());
        final NameLabelProvider nameProvider = new NameLabelProvider();
        treeModel = new ItemTable(new MergeNodeRenderer(mergeEnv.getRightTree().getDisplayPath()), rowFilter.treeBuilder(), structure, nameProvider, mergeEnv.getRepositoryContext());
    }

    private AbstractTab createDirectoriesPanel(ViewModeProvider viewMode) {
        return new DirectoriesPanel(this, "directories", "Directories", viewMode);
    }

    private AbstractTab createFilesPanel(ViewModeProvider viewMode) {
        return new FilesPanel(this, "files", "Files", viewMode);
    }

    /**
     * For each source, the base item gets one candidate whose change kind comes from the source
     * kind; the target item gets two ADDED candidates, one with a start URL and one with a head
     * URL; a mergeable source with a head file also gives the head item two REMOVED candidates;
     * last, an item already at the node id is only observed. Each touched item is registered as an
     * observer of its source.
     */
    private static void prepareMergeItems(MergeTreeNode mergeState, List sources, RevisionTriple options, FileKey root) {
        for (final Object source1 : sources) {
            final SourceEntry source = (SourceEntry) source1;
            // A null base or target file means that side is skipped and gets no item.
            FileKey leftFile = source.getBaseFile() != null ? root.append(source.getBaseFile()) : null;
            FileKey rightFile = source.getTargetFile() != null ? root.append(source.getTargetFile()) : null;
            final NodeIdRevision nodeRev = source.getFile();
            if (leftFile != null) {
                // The item is created if absent and checked for null; the source kind must be
                // MODIFY or DELETE, or toMergeKind throws.
                final MergeItem leftItem = (MergeItem) Preconditions.checkNotNull(MergeItem.findOrCreate(mergeState, leftFile, true));
                final ChangeType3 changeType = toMergeKind(source.getKind());
                leftItem.addCandidate(new MergeCandidate(source.getPrimary(), null, changeType, null, null, nodeRev, null, toStateCode(changeType)));
                source.addObserver(leftItem);
            }
            if (rightFile != null) {
                final MergeItem rightItem = (MergeItem) Preconditions.checkNotNull(MergeItem.findOrCreate(mergeState, rightFile, true));
                // The start URL is the filter's start location plus the source's node id; headUrl
                // is the end location plus the head file, or null without a head file.
                final SvnUrl url = options.getStart().appendPath(source.getFile().getNodeId());
                rightItem.addCandidate(new MergeCandidate(source.getSecondary(), null, ChangeType3.ADDED, null, null, nodeRev, url, toStateCode(ChangeType3.ADDED)));

                final FileKey headFile = source.getHeadFile();
                final SvnUrl headUrl = headFile != null ? options.getEnd().appendPath(headFile) : null;
                rightItem.addCandidate(new MergeCandidate(source.getTertiary(), null, ChangeType3.ADDED, null, null, nodeRev, headUrl, toStateCode(ChangeType3.ADDED)));
                source.addObserver(rightItem);

                // Example: a source at revision 120 with head file h gives item root/h two REMOVED
                // candidates, each at revision 119 of h.
                if (source.isMergeable() && headFile != null) {
                    Preconditions.checkNotNull(headFile);
                    MergeItem headItem = (MergeItem) Preconditions.checkNotNull(MergeItem.findOrCreate(mergeState, root.append(headFile), true));
                    headItem.addCandidate(new MergeCandidate(source.getSecondary(), null, ChangeType3.REMOVED, null, null, new NodeIdRevision(headFile, nodeRev.getRevision() - 1), null, toStateCode(ChangeType3.REMOVED)));
                    headItem.addCandidate(new MergeCandidate(source.getTertiary(), null, ChangeType3.REMOVED, null, null, new NodeIdRevision(headFile, nodeRev.getRevision() - 1), null, toStateCode(ChangeType3.REMOVED)));
                    source.addObserver(headItem);
                }
            }

            // With create false the lookup can return null, so this only observes an item already
            // present in the tree.
            final MergeItem item = MergeItem.findOrCreate(mergeState, nodeRev.getNodeId(), false);
            if (item != null) {
                source.addObserver(item);
            }
        }
    }

    /**
     * ADDED maps to 0, REMOVED to 2, and any other kind, such as MODIFIED, to 1.
     */
    private static int toStateCode(ChangeType3 changeType) {
        if (changeType == ChangeType3.ADDED) {
            return 0;
        }
        return changeType == ChangeType3.REMOVED ? 2 : 1;
    }

    /**
     * Only MODIFY and DELETE are accepted; any other kind, null included, throws CacheException2
     * carrying the kind's text.
     */
    private static ChangeType3 toMergeKind(ChangeType2 type) {
        if (type == ChangeType2.MODIFY) {
            return ChangeType3.MODIFIED;
        }
        if (type == ChangeType2.DELETE) {
            return ChangeType3.REMOVED;
        }
        throw new CacheException2(String.valueOf(type));
    }

    /**
     * Each element must be a ChangeInfo or the cast throws; each is wrapped with a false second
     * argument, keeping the list order.
     */
    private static List wrapSources(List list) {
        final List entries = new ArrayList();
        for (Object aList : list) {
            ChangeInfo info = (ChangeInfo) aList;
            entries.add(new SourceEntry(info, false));
        }
        return entries;
    }
}
