/*
 * Runs the Merge action for a selected versioned item: it loads the repository layout, opens
 * MergeDialog with up to three merge sources read from the svn:mergeinfo property of the topmost
 * selected directory, and turns the confirmed dialog into a MergeOperation. The same source lookup
 * fills a context menu with one-click "All from ..." entries, which go through
 * mergeSourceIntoTarget. startMerge is the shared exit: it either runs the operation as a job or
 * queues a patch-apply command.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MergeCommand extends AbstractRootedAction implements MenuContributor {
    private final FrameFactory frameFactory;
    private final MergeSourcesProvider sourcesProvider;
    private final Selection2 selection;
    private final SinkFactory sinkFactory;
    private final ResultListener resultListener;
    private final Edition edition;
    private final Application application;
    private final MergeEnvironment environment;
    private final EnabledProvider enabledProvider;
    private final RepositoryContext repositoryContext;
    private final RepositoryServices repositoryConfig;
    private final LogCacheStore2 logCache;
    private final CompletionCallback completionCallback;
    private final RootChangeDetector rootChangeDetector;

    /**
     * When recordOnly is false, the operation runs at once as a job named "Merge". Otherwise it is
     * wrapped in a PatchApplyCommand with the flag and the context, and added to the host's
     * command queue instead of being executed here.
     */
    public static void startMerge(MergeHost mergeHost, boolean recordOnly, boolean disallowForceDeletionHack, Host host, MergeContext context) {
        if (!recordOnly) {
            CommandPerformer.execute(host, mergeHost, CommandJob.create("Merge", true));
        } else {
            PatchApplyCommand command = new PatchApplyCommand(
                    host.getSource(), host.createSvnEnvironment(), host.getActionContext(), mergeHost, disallowForceDeletionHack,
                    context);
            host.getCommandQueue().add(command);
        }
    }

    public MergeCommand(@NotNull SelectionModel model,
            @NotNull Application application,
            @NotNull EnabledProvider enabledProvider,
            @NotNull RepositoryContext repositoryContext,
            @NotNull RepositoryServices repositoryConfig,
            @NotNull FrameFactory frameFactory,
            @NotNull LogCacheStore2 logCache,
            @NotNull MergeEnvironment environment,
            @NotNull MergeSourcesProvider sourcesProvider,
            @NotNull Selection2 selection,
            @NotNull Host host,
            @NotNull SinkFactory sinkFactory,
            @NotNull ResultListener resultListener,
            @NotNull Edition edition) {
        super(model, host);
        this.application = application;
        this.enabledProvider = enabledProvider;
        this.repositoryContext = repositoryContext;
        this.repositoryConfig = repositoryConfig;
        this.logCache = logCache;
        this.environment = environment;
        this.frameFactory = frameFactory;
        this.sourcesProvider = sourcesProvider;
        this.selection = selection;
        this.sinkFactory = sinkFactory;
        this.resultListener = resultListener;
        this.edition = edition;
        this.completionCallback = new CompletionCallback();
        this.rootChangeDetector = new RootChangeDetector();
        // updateState() is called last, so every field above is already set when it runs.
        this.updateState();
    }

    /**
     * The action is enabled either for a single mixed selection set or for exactly one item when
     * every listed item is versioned.
     */
    @Override
    protected boolean acceptsSelection(ItemList itemList, SelectionSet selectionSet) {
        boolean singleMixed = selectionSet.isSingleMixed(true);
        boolean singleItem = itemList.hasSingleItem() && itemList.isAllVersioned();
        return singleMixed || singleItem;
    }

    @Override
    protected void performOnItem(SelectionModel selectionModel, ItemList itemList) {
        // The item list holds one node here; a null single item stops at checkNotNull before the
        // cast.
        FileNode2 fileNode = (FileNode2) Preconditions.checkNotNull(itemList.single());
        this.runMerge(fileNode);
    }

    @Override
    protected void performOnProperty(SelectionModel selectionModel, SelectionSet selectionSet) {
        FileNode fileNode = selectionSet.single();
        this.runMerge(fileNode);
    }

    @Override
    @Nullable
    public MenuContributor getMenuOwner() {
        // Returning null when the edition is not available means this command contributes no menu
        // entries.
        return this.edition.isAvailable() ? this : null;
    }

    @Override
    public void fillMenu(@NotNull MenuSink menuSink) {
        DirectoryNode directoryNode = AbstractSelectionAction2.findTopmostSelected((SelectionModel) this.getSelection(), true);
        // findMergeSources returns an empty list when nothing is selected, so the label branch
        // also covers an empty selection.
        List<SvnUrl> urls = this.findMergeSources(directoryNode);
        if (urls.isEmpty()) {
            menuSink.addLabel("No merge source found");
        } else {
            NodeIndex nodeIndex = this.repositoryConfig.getRepository().getLayoutStore();
            // NotifyAdapter turns each source URL into a display label using the repository's
            // layout store.
            NotifyAdapter notifyAdapter = new NotifyAdapter(nodeIndex);
            // Only the first three sources become entries: with five sources, indices 0 to 2 are
            // shown; with two, Math.min keeps both.
            List<SvnUrl> recentItems = urls.subList(0, Math.min(3, urls.size()));
            ActionContext2 context = this.rootProvider.getActionContext();
            for (SvnUrl nodeUrl : recentItems) {
                menuSink.add(new MergeFromItem(
                        this,
                        "All from " + notifyAdapter.formatLabel(nodeUrl),
                        directoryNode,
                        nodeUrl,
                        context));
            }
        }
    }

    private void runMerge(FileNode repoPath) {
        LayoutLoader.loadForProject(this.repositoryConfig.getRepository().getLayoutStore(), repoPath, false,
                this.rootProvider.getActionContext(),
                new LayoutCallback(this, repoPath));
    }

    /**
     * Builds the dialog from the node's pegged URL and location, the first three merge sources of
     * the topmost selected directory, and this command's services. The dialog opens with a
     * MergeDialogListener that holds this command, the dialog, the node and the action context.
     */
    void openMergeDialog(FileNode fileNode) {
        ActionContext2 context = this.rootProvider.getActionContext();
        SvnUrl location = fileNode.getUrl();
        List<SvnUrl> mergeSources = this.findMergeSources(AbstractSelectionAction2.findTopmostSelected((SelectionModel) this.getSelection(), true));
        List<SvnUrl> recentItems = mergeSources.subList(0, Math.min(3, mergeSources.size()));
        MergeDialog dialog = new MergeDialog(
                PegRevision.of(location, fileNode.getRevision()),
                fileNode.getLocation(),
                recentItems,
                this.rootProvider.createSvnEnvironment(),
                this.rootProvider,
                this.enabledProvider,
                this.sourcesProvider,
                this.repositoryContext,
                context,
                this.logCache,
                this.sinkFactory,
                this.resultListener,
                new RevisionSelectionFactory(this.repositoryContext, this.repositoryConfig.createTask(), context),
                this.rootChangeDetector,
                this.completionCallback);
        dialog.open(new MergeDialogListener(this, dialog, fileNode, context));
    }

    /**
     * Reads the operation out of the dialog, so it must run only after the dialog's OK step has
     * stored the user's choices. The MergeContext bundles the host, the node's repository path and
     * this command's merge services for startMerge.
     */
    void performMerge(MergeDialog dialog, FileNode node, ActionContext2 actionContext) {
        MergeOperation operation = dialog.createMerge(node, actionContext);
        MergeContext mergeContext = new MergeContext(
                this.rootProvider,
                node.getRepoPath(),
                this.environment,
                this.rootProvider.getRunnableManager(),
                this.frameFactory,
                this.selection,
                new RevisionCallback(this.rootProvider),
                this.rootProvider.getSettings());
        startMerge(operation, dialog.isConfirmed(), dialog.isConfirmed(), this.rootProvider, mergeContext);
    }

    /**
     * Returns the merge source URLs for a directory, ordered by
     * MergeInfoParser.sortPathsByRevision. A null directory, a node without a URL, a missing
     * svn:mergeinfo property, a null property value and any SubversionException all yield an empty
     * list.
     */
    private List<SvnUrl> findMergeSources(@Nullable DirectoryNode directoryNode) {
        if (directoryNode == null) {
            return Collections.emptyList();
        }
        RepoPath2 path = directoryNode.getRepoPath();
        // The session is opened here and disposed in the finally block on every path, including
        // the early returns and the exception.
        SvnSession session = this.rootProvider.createSvnEnvironment().openSession();
        try {
            SvnUrl url = UrlUtil.requireUrlOfNode(path, session);
            if (url == null) {
                return Collections.emptyList();
            }

            // The property is read at the WORKING revision, so uncommitted local mergeinfo changes
            // count.
            SvnProperty item = PropertyEditor.getProperty(path, "svn:mergeinfo", Revision.WORKING, session);
            if (item == null) {
                return Collections.emptyList();
            }

            String value = item.getValueString();
            if (value == null) {
                return Collections.emptyList();
            }

            // Every match of the session configuration's content, read by replaceAll as a regular
            // expression, is replaced with a newline before the value is parsed.
            String encoding = new String(session.getConfiguration().getContentBytes());
            value = value.replaceAll(encoding, "\n");
            return MergeInfoParser.sortPathsByRevision(url, value);
        } catch (SubversionException e) {
            return Collections.emptyList();
        } finally {
            session.dispose();
        }
    }

    /**
     * Merges everything from one source URL into the directory without a dialog. The source is
     * pegged with a null revision and recorded in the merge sources history. It is merged with an
     * empty revision list, default depth, empty diff options and every boolean option false. The
     * run goes through ModifiedWorkingCopyHandler, which asks before merging into a modified
     * working copy.
     */
    void mergeSourceIntoTarget(SvnUrl url, DirectoryNode node, ActionContext2 context) {
        PegRevision pegRevision = PegRevision.of(url, null);
        MergeSource mergeSource = MergeSource.create(url, pegRevision);
        // The source is recorded before the merge starts, so it is in the history even if the
        // merge later fails.
        this.sourcesProvider.getMergeSourcesHistory().addSource(mergeSource);
        MergeOperation operation = MergeOperation.create(
                node.getRepoPath(),
                this.rootProvider.getSource(),
                pegRevision,
                Collections.emptyList(),
                Depth3.DEFAULT,
                false,
                new DiffOptions(new DiffOptions.Flag[0]),
                false,
                false,
                false,
                false,
                this.logCache,
                new RevisionCallback(this.rootProvider),
                this.sinkFactory,
                this.resultListener,
                context,
                new CompletionCallback());
        CommandPerformer.execute(this.rootProvider, new ModifiedWorkingCopyHandler(this, node, operation, context), CommandJob.create("Merge", true));
    }
}
