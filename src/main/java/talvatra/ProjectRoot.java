package talvatra;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.miratra.talvatra.ProjectEventListener;
import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project root of a project window: the working-copy models of the project's root paths, in
 * project order, their tree nodes, the project's change sets and the scans that keep them
 * current.
 */
public final class ProjectRoot implements RepositoryRoot, RefreshHandle {
    private static final Logger2 log = LoggerFactory.getLogger("talvatra.project");

    /**
     * SVN_ERR_WC_UPGRADE_REQUIRED: the working copy has an older format than the client's.
     */
    private static final int SVN_ERR_WC_UPGRADE_REQUIRED = 155036;

    @NotNull
    private final Project2 project;
    @NotNull
    private final NodeIndex layouts;
    @NotNull
    private final Edition edition;
    @NotNull
    private final RefreshSettingsProvider refreshSettings;
    @NotNull
    private final StateFactory activities;
    @NotNull
    private final Supplier<RefreshManager> refreshes;
    @NotNull
    private final ProjectEventListener listener;
    @NotNull
    private final ItemTable table;
    @NotNull
    private final ChangelistService changelists;
    @NotNull
    private final ExternalsResolver externalsResolver;
    @NotNull
    private final CoreMonitor fileMonitor;

    private final Object lock = new Object();
    /**
     * Models no longer in the project, closed once the background jobs that may use them give
     * them up (see release).
     */
    private final List<WorkingCopyModel> retired = new ArrayList<>();
    /**
     * The file-change batching of each model's root: changes on disk made outside the program are
     * scanned again once they calm down; guarded by lock.
     */
    private final Map<WorkingCopyModel, RefreshController> watches = new HashMap<>();

    @NotNull
    private volatile Models models = new Models(Collections.emptyList());
    @NotNull
    private volatile RootNode rootNode;
    @NotNull
    private volatile ChangeSetRegistry registry = new ChangeSetRegistry();
    @NotNull
    private volatile List<SvnUrl> externals = Collections.emptyList();
    @Nullable
    private volatile NodeTree<RepoPath2, FileNode> nodeTree;
    private volatile boolean opened;
    private volatile boolean scanned;

    /**
     * @param layouts         the tag and branch layouts of the program
     * @param refreshSettings how the working copies are refreshed
     * @param activities      shows the running scans of the working copies
     * @param refreshes       the refresh manager of the project window; it exists once the window
     *                        is built, before the project is opened
     * @param listener        the view that shows the project anew when it changed
     * @param table           the project tree whose shown columns decide what the scans collect
     * @param fileMonitor     reports the files changed on disk below the working-copy roots
     */
    public ProjectRoot(@NotNull Project2 project, @NotNull NodeIndex layouts, @NotNull Edition edition,
                       @NotNull RefreshSettingsProvider refreshSettings, @NotNull StateFactory activities,
                       @NotNull Supplier<RefreshManager> refreshes, @NotNull ProjectEventListener listener,
                       @NotNull ItemTable table, @NotNull CoreMonitor fileMonitor) {
        this.project = project;
        this.layouts = layouts;
        this.edition = edition;
        this.refreshSettings = refreshSettings;
        this.activities = activities;
        this.refreshes = refreshes;
        this.listener = listener;
        this.table = table;
        this.fileMonitor = fileMonitor;
        this.changelists = new ChangelistService(this, this);
        this.externalsResolver = this::collectExternals;
        this.rootNode = RootNode.create(models, project::getName, this);
    }

    @Override
    public String toString() {
        return "project root " + project.getRoots();
    }

    @Override
    @Nullable
    public ChangeSetRegistry getRegistry() {
        return registry;
    }

    @Override
    @NotNull
    public SourceUrl getProject() {
        final List<Path> roots = new ArrayList<>();
        for (final WorkingCopyModel model : models) {
            roots.add(model.getRootPath());
        }
        return new PathListSource(roots);
    }

    @Override
    @NotNull
    public PathList getRootPaths() {
        return project.getRoots();
    }

    /**
     * The deepest directory that holds all root paths of the project.
     */
    @Override
    @NotNull
    public Path getRootDirectory() {
        Path directory = null;
        for (final Path path : project.getRoots()) {
            final Path absolute = path.toAbsolutePath().normalize();
            if (directory == null) {
                directory = absolute;
            }
            while (directory != null && !absolute.startsWith(directory)) {
                directory = directory.getParent();
            }
        }
        if (directory == null) {
            throw new IllegalStateException("The project has no root directory: " + project);
        }
        return directory;
    }

    @Override
    @NotNull
    public WorkingCopyModels getModels() {
        return models;
    }

    @Override
    @NotNull
    public List<WorkingCopyNode2> getWorkingCopies() {
        return rootNode.getWorkingCopies();
    }

    @Override
    @NotNull
    public List<ReposLocation> getLocations() {
        final List<ReposLocation> locations = new ArrayList<>();
        for (final WorkingCopyModel model : models) {
            locations.add(ReposLocation.of(model.getNodeInfo(), true));
        }
        return locations;
    }

    @Override
    @Nullable
    public RootEntries getEntries() {
        if (!opened) {
            return null;
        }
        final Models current = models;
        return current::getPaths;
    }

    @Override
    @Nullable
    public ChildIndex getChildren() {
        if (!scanned) {
            return null;
        }
        final Models current = models;
        return path -> {
            final WorkingCopyModel model = current.find(path);
            if (model == null) {
                return null;
            }
            final DirectoryNode directory = model.getModel(path.getPath());
            return directory != null ? directory : model.getFileModel(path.getPath());
        };
    }

    /**
     * Built from the models when first asked for after a scan.
     */
    @Override
    @Nullable
    public NodeTree getNodeTree() {
        if (!scanned) {
            return null;
        }
        NodeTree<RepoPath2, FileNode> tree = nodeTree;
        if (tree == null) {
            final NodeTree<RepoPath2, FileNode> nodes = NodeTree.create();
            for (final WorkingCopyModel model : models) {
                model.visitModels(FileKey.ROOT, (directory, files, subdirectories, parent) -> {
                    nodes.add(directory.getRepoPath(), directory);
                    for (final FileNode2 file : files) {
                        nodes.add(file.getRepoPath(), file);
                    }
                    return true;
                });
            }
            tree = nodes;
            nodeTree = tree;
        }
        return tree;
    }

    @Override
    @Nullable
    public WorkingCopyNode2 findNode(@NotNull RepoPath2 path) {
        for (final WorkingCopyNode2 node : getWorkingCopies()) {
            if (node.getWorkingCopy().getNodeInfo().isAncestorOf(path, true)) {
                return node;
            }
        }
        return null;
    }

    @Override
    @NotNull
    public RootNode getRootNode() {
        return rootNode;
    }


    @Override
    @NotNull
    public ChangeSetRegistry getChangeSetRegistry() {
        return registry;
    }

    @Override
    public void setChangeSetRegistry(@NotNull ChangeSetRegistry registry) {
        this.registry = registry;
    }

    @Override
    @NotNull
    public ExternalsResolver getExternalsResolver() {
        return externalsResolver;
    }

    /**
     * The stored layout of the URL, if it also holds one of the project's working copies or, with
     * includeExternals, one of their externals.
     */
    @Override
    @Nullable
    public TagBranchLayout findLayout(@NotNull SvnUrl url, boolean includeExternals) {
        final TagBranchLayout layout = layouts.findLayout(url, false);
        if (layout == null) {
            return null;
        }
        final List<SvnUrl> known = new ArrayList<>();
        for (final WorkingCopyModel model : models) {
            final SvnUrl rootUrl = model.getRepositoryState();
            if (rootUrl != null) {
                known.add(rootUrl);
            }
        }
        if (includeExternals) {
            known.addAll(externals);
        }
        for (final SvnUrl knownUrl : known) {
            if (layout.getRoot().contains(knownUrl)) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Opens a model for each root path of the project, in project order; the models opened before
     * are given up.
     */
    @Override
    public void open(@NotNull SvnSession session, @NotNull ActionContext2 context, @NotNull List upgradeRefs, @NotNull List openErrors) {
        log.info("Opening " + project);
        final List<WorkingCopyModel> openedModels = new ArrayList<>();
        for (final Path path : project.getRoots()) {
            openedModels.add(openModel(path, session, upgradeRefs, openErrors));
        }
        setModels(openedModels);
        opened = true;
    }

    /**
     * Scans what the working copies hold at or below the directory, between beginScan and endScan.
     * The scanned paths go to the collector, the paths the scans report (ChangeSets entries) to
     * changedPaths. The scan runs on the UI thread, as the window's refresh scans do.
     */
    @Override
    public void refresh(@NotNull Path directory, @NotNull SvnSession session, @NotNull ActionContext2 context,
                        @NotNull StatusCollector2 collector, @NotNull List changedPaths, @NotNull List exceptions) {
        if (!ApplicationContext.isSwtThread(Thread.currentThread())) {
            ApplicationContext.syncExec(() -> refresh(directory, session, context, collector, changedPaths, exceptions), null);
            return;
        }
        final Path top = directory.toAbsolutePath().normalize();
        final ScanState scanState = getScanState();
        beginScan(session);
        try {
            for (final WorkingCopyModel model : models) {
                final Path rootPath = model.getRootPath().toAbsolutePath().normalize();
                final FileKey key;
                if (rootPath.startsWith(top)) {
                    key = FileKey.ROOT;
                } else if (top.startsWith(rootPath)) {
                    key = FileKey.fromString(rootPath.relativize(top).toString().replace(File.separatorChar, '/'));
                } else {
                    continue;
                }
                final Entry entry = new Entry(key, Depth3.INFINITY);
                try {
                    final ChangeSets changes = model.refreshPaths(Collections.singletonList(entry), null, null, scanState, context);
                    changedPaths.addAll(changes.getEntries());
                    collector.markWithKind(new RepoPath2(key, model.getWorkingCopyInfo()), entry.getDepth());
                } catch (final Exception e) {
                    // refreshPaths passes the SubversionExceptions of the scan on undeclared.
                    if (!(e instanceof SubversionException)) {
                        throw e;
                    }
                    exceptions.add(e);
                }
            }
        } finally {
            endScan(session, scanState);
        }
        fireScanFinished();
    }

    /**
     * A path in an open working copy is marked for a scan of its own entries; any other path is
     * opened as a new working copy of the project and marked for a full scan. Working copies that
     * need an upgrade go to changedPaths (as PathRef), those that cannot be opened to exceptions.
     */
    @Override
    public void collectStatus(@NotNull PathList paths, @NotNull SvnSession session, @Nullable ActionContext2 context,
                              @NotNull StatusCollector2 collector, @NotNull List changedPaths, @NotNull List exceptions) {
        final List<WorkingCopyModel> added = new ArrayList<>();
        synchronized (lock) {
            final SourceUrl source = getProject();
            for (final Path path : paths) {
                final ReposLocation location = source.tryLocate(path, NodeInfo.DIR);
                if (location != null) {
                    collector.markRemoved(location.getRepoPath());
                    continue;
                }
                final WorkingCopyModel model = openModel(path, session, changedPaths, exceptions);
                added.add(model);
                collector.markAdded(model.getNodeInfo());
            }
            if (!added.isEmpty()) {
                final List<WorkingCopyModel> all = new ArrayList<>(models);
                all.addAll(added);
                setModels(all);
                opened = true;
            }
        }
    }

    /**
     * Shows the change sets anew, without those to be deleted once empty, and tells the view.
     */
    @Override
    public void refresh() {
        nodeTree = null;
        runInUi(() -> {
            rootNode.reloadChanges();
            listener.onChanged(this);
        });
    }

    /**
     * Whether a versioned directory of the working copies has not had its entries scanned.
     */
    @Override
    public boolean isPartiallyScanned() {
        for (final WorkingCopyModel model : models) {
            final boolean[] partial = {false};
            model.visitModels(FileKey.ROOT, (directory, files, subdirectories, parent) -> {
                if (directory.isVersioned() && !directory.isScanned()) {
                    partial[0] = true;
                }
                return !partial[0];
            });
            if (partial[0]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The scan columns of the project tree (see ScanColumn), read on the UI thread.
     */
    @Override
    @NotNull
    public ScanState getScanState() {
        final ScanState state = ApplicationContext.callInUi(() -> {
            final List<Column> columns = new ArrayList<>();
            if (!table.isDisposed()) {
                for (final Column column : table.getColumnModel().getColumns()) {
                    if (column instanceof ScanColumn) {
                        columns.add(column);
                    }
                }
            }
            return new ScanState(columns);
        });
        return state != null ? state : new ScanState(Collections.emptyList());
    }

    /**
     * Brings the models in line with the project's root paths: models of roots the project no
     * longer has are given up, roots without a model get one, and the models follow project order.
     */
    @Override
    public void beginScan(@NotNull SvnSession session) {
        synchronized (lock) {
            final List<WorkingCopyModel> current = new ArrayList<>(models);
            final List<WorkingCopyModel> synced = new ArrayList<>();
            for (final Path path : project.getRoots()) {
                WorkingCopyModel model = null;
                for (final WorkingCopyModel candidate : current) {
                    if (isSamePath(candidate.getRootPath(), path)) {
                        model = candidate;
                        break;
                    }
                }
                synced.add(model != null ? model : createModel(path, session));
            }
            if (!synced.equals(current)) {
                setModels(synced);
            }
        }
    }

    /**
     * The roots are scanned again, with the columns shown now, where the shown scan columns
     * changed during the scan or the scan left a root unscanned (as a scan of the cache only
     * does).
     */
    @Override
    public void endScan(@NotNull SvnSession session, @NotNull ScanState stateBefore) {
        nodeTree = null;
        scanned = true;
        final ScanState stateNow = getScanState();
        final boolean columnsChanged = !stateNow.getColumns().equals(stateBefore.getColumns());
        for (final WorkingCopyModel model : models) {
            if (columnsChanged || !model.getRootModel().isScanned()) {
                model.refreshRootWithOptions(stateNow);
            }
        }
    }

    /**
     * Brings the working-copy nodes and the change-set nodes in line with the scanned entries and
     * tells the view.
     */
    @Override
    public void fireScanFinished() {
        runInUi(() -> {
            for (final WorkingCopyNode2 node : getWorkingCopies()) {
                node.refresh();
            }
            rootNode.refresh(true);
            listener.onChanged(this);
        });
    }

    /**
     * Closes the models the project no longer has, which background jobs may have used until now.
     */
    @Override
    public void release() {
        final List<WorkingCopyModel> closed;
        synchronized (lock) {
            closed = new ArrayList<>(retired);
            retired.clear();
        }
        for (final WorkingCopyModel model : closed) {
            model.close();
            final RefreshController watch;
            synchronized (lock) {
                watch = watches.remove(model);
            }
            if (watch != null) {
                watch.dispose();
            }
        }
    }

    @Override
    public void close() {
        final List<RefreshController> ended;
        synchronized (lock) {
            ended = new ArrayList<>(watches.values());
            watches.clear();
        }
        for (final RefreshController watch : ended) {
            watch.dispose();
        }
    }

    /**
     * Checks that the path can be opened as a working copy, then creates its model; the model is
     * created for a path that fails the check too, so the project shows it.
     */
    @NotNull
    private WorkingCopyModel openModel(@NotNull Path path, @NotNull SvnSession session, @NotNull List upgradeRefs, @NotNull List openErrors) {
        try {
            RepositoryRoot.open(path, session);
        } catch (SubversionException e) {
            if (needsUpgrade(e)) {
                upgradeRefs.add(new PathRef(path, e.getMessage()));
            } else {
                openErrors.add(e);
            }
        }
        return createModel(path, session);
    }

    @NotNull
    private WorkingCopyModel createModel(@NotNull Path path, @NotNull SvnSession session) {
        final RefreshManager refreshManager = Preconditions.checkNotNull(refreshes.get(), "The project window has no refresh manager yet");
        // The scans read the project's settings as they are at each scan, so what Project Settings
        // changes (the global ignores) applies from the next scan on, as the commands' settings do.
        final SettingsProvider settings = () -> {
            final ClientSettings current = ClientSettings.create();
            project.getSettings().applyActionSettings(current, edition.isAvailable());
            return current;
        };
        final WorkingCopyModel model = WorkingCopyModel.create(path, null, this, this, settings, session, refreshSettings, edition, changelists,
                                                               refreshManager, refreshManager, activities, true);
        // The view hears which step each refresh of the model brought up to date (after a local
        // scan the transactions look for new externals).
        model.addModelListener(new OperationListener() {
            @Override
            public void onOperationBegin(@NotNull WorkingCopyModel operation) {
            }

            @Override
            public void onEntryProcessed(@NotNull DirectoryNode node) {
            }

            @Override
            public void onOperationEnd(@NotNull OperationEvent event) {
            }

            @Override
            public void onNotification(@NotNull WorkingCopyModel operation, @NotNull ResolveStep step) {
                runInUi(() -> listener.onChangedWith(ProjectRoot.this, step));
            }
        });
        final RefreshController watch = new RefreshController(path, fileMonitor, () -> !model.isClosed(), Runnable::run) {
            @Override
            protected void refresh(Set entries) {
                refreshManager.refreshLater(model, new ArrayList(entries));
            }

            @Override
            protected VirtualMonitor createWatcher(@NotNull Path root, @NotNull CoreMonitor config, @NotNull FileChangeListener changes) {
                return RefreshController2.create(root, config, changes);
            }
        };
        synchronized (lock) {
            watches.put(model, watch);
        }
        watch.start();
        return model;
    }

    /**
     * Replaces the models and the tree nodes built on them; models dropped are closed on the next
     * release.
     */
    private void setModels(@NotNull List<WorkingCopyModel> newModels) {
        synchronized (lock) {
            for (final WorkingCopyModel model : models) {
                if (!newModels.contains(model)) {
                    retired.add(model);
                }
            }
            final Models replaced = new Models(newModels);
            models = replaced;
            rootNode = RootNode.create(replaced, project::getName, this);
            nodeTree = null;
        }
    }

    /**
     * The URLs of the external directories the scans found in the working copies.
     */
    private void collectExternals() {
        final List<SvnUrl> urls = new ArrayList<>();
        for (final WorkingCopyModel model : models) {
            model.visitModels(FileKey.ROOT, (directory, files, subdirectories, parent) -> {
                if (directory.isExternal() && directory.getUrl() != null) {
                    urls.add(directory.getUrl());
                }
                return true;
            });
        }
        externals = Collections.unmodifiableList(urls);
    }

    private static boolean needsUpgrade(@NotNull SubversionException e) {
        if (CacheException.errorCode(e) == SVN_ERR_WC_UPGRADE_REQUIRED) {
            return true;
        }
        if (e instanceof ClientException) {
            final List<ClientException.ErrorMessage> messages = ((ClientException) e).getAllMessages();
            if (messages != null) {
                for (final ClientException.ErrorMessage message : messages) {
                    if (message.getCode() == SVN_ERR_WC_UPGRADE_REQUIRED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isSamePath(@NotNull Path path1, @NotNull Path path2) {
        return path1.toAbsolutePath().normalize().equals(path2.toAbsolutePath().normalize());
    }

    private static void runInUi(@NotNull Runnable runnable) {
        if (ApplicationContext.isSwtThread(Thread.currentThread())) {
            runnable.run();
        } else {
            ApplicationContext.runLater(runnable);
        }
    }

    /**
     * The models of the project in project order; a list, as callers iterate it as one.
     */
    private static final class Models extends ArrayList<WorkingCopyModel> implements WorkingCopyModels, WorkingCopyRegistry {
        Models(@NotNull Collection<WorkingCopyModel> models) {
            super(models);
        }

        @Override
        @Nullable
        public WorkingCopyModel find(@NotNull RepoPath2 path) {
            for (final WorkingCopyModel model : this) {
                if (model.getNodeInfo().isAncestorOf(path, true)) {
                    return model;
                }
            }
            return null;
        }

        @Override
        @NotNull
        public List getRoots() {
            return getPaths();
        }
    }
}
