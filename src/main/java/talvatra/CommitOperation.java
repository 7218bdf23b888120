/*
 * Runs the commit dialog: a background search gathers committable changes, and a chain of handler
 * tabs then refines them before CommitAction3 commits. Each handler tab in items owns a
 * CompareOptions queue. selectItem copies the queue of the tab before it (rootQueue for the first)
 * into the chosen tab's queue, lets the tab apply itself, and continues with applyFrom, which
 * shows the next tab that allows multiple items. The search is handed this operation as its
 * listener, and onSelectionChanged validates the selection and starts the chain. currentQueue
 * holds the last queue selected, and finish turns it into the commit.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitOperation extends AbstractOperation implements SelectionListener {
    /**
     * Shared by every CommitOperation in the process; factories stay in registration order, and a
     * factory added twice is kept twice.
     */
    private static final List<CommitRunnerFactory> registeredFactories = new ArrayList<>();

    public static void registerFactory(@NotNull CommitRunnerFactory factory) {
        if (factory == null) {
            throwNullViolation(0);
        }

        registeredFactories.add(factory);
    }

    public static List<CommitRunnerFactory> getRegisteredFactories() {
        // Callers get a read-only view, so they cannot add through it, but it still shows later
        // registrations.
        return Collections.unmodifiableList(registeredFactories);
    }

    public static ViewHost create(Set selection, boolean fallbackToCommit, String changeListName, Project2 progressListener, CommandRunner2 executor, CommitEnvironment commitEnvironment, FrameFactory frameFactory, Application application, RepositoryContext environmentContext, Comparator itemComparator, Host host, ActionContext2 context) {
        // isFolder and isSelected come from the change kinds in the selection. They shape the
        // defaults in createOptions only when fallbackToCommit is false: isFolder turns on
        // externals and isSelected turns on unversioned items.
        boolean isFolder;
        isFolder = containsAddition(selection);
        boolean isSelected;
        isSelected = containsDeletion(selection);
        SourceUrl tree = host.getSource();
        List structure;
        structure = NodeFactory.createNodes(selection, false, true);
        // host is passed as the change list set, and the lambda serves as the validator: it lists
        // the models of host's repository root, or an empty list when the root is null. Having
        // both non-null is what lets finish build a ChangelistService.
        return new CommitOperation(tree, structure, changeListName, isFolder, isSelected, progressListener, itemComparator, fallbackToCommit, host, () -> {
            RepositoryRoot shellContext = host.getRoot();
            return shellContext != null ? java.util.stream.StreamSupport.stream(shellContext.getModels().spliterator(), false).toList() : Collections.emptyList();
        }, executor, host.getTaskExecutor(), commitEnvironment, environmentContext, context, application, frameFactory, host.getRepository().isAvailable());
    }

    public static ViewHost createForRepository(SourceUrl tree, boolean fallbackToCommit, List structure, Project2 progressListener, Edition application, CommandRunner2 executor, TaskExecutor threadContext, CommitEnvironment commitEnvironment, RepositoryContext environmentContext, Application applicationEntry, FrameFactory frameFactory, ActionContext2 context) {
        // With no change list set and no validator, this route never collects change list paths
        // and never builds a ChangelistService. Both selection flags are true, so the fresh
        // defaults show externals, unversioned items and property changes.
        return new CommitOperation(tree, structure, null, true, true, progressListener, RepoPathComparator2.INSTANCE, fallbackToCommit, null, null, executor, threadContext, commitEnvironment, environmentContext, context, applicationEntry, frameFactory, application.isAvailable());
    }

    /**
     * Two-way map between each CompareTab and its page: get maps a tab to its node, and tabFor
     * maps a node back to its tab.
     */
    private final NodeTabMap nodeTabs = new NodeTabMap();
    /**
     * One CompareOptions per handler tab in items, created by initTabs; the primary tab has no
     * entry.
     */
    private final Map itemQueues = new HashMap();
    /**
     * Options that feed the first handler tab; onSelectionChanged fills in their excluded items
     * after validation.
     */
    private final CompareOptions rootQueue = new CompareOptions();
    /**
     * Holds an EditorRegistry only while CommitNodeTab.createControl runs.
     */
    private final ResultHolder resultHolder = new ResultHolder();
    private final boolean trackChanges;
    @Nullable
    private final HasModels validator;
    private final boolean canCommit;
    private final SvnEnvironmentFactory svnClientFactory;
    private final RegistryHolder changeListSet;
    private final CommandRunner2 commandRunner;
    private final TaskRunner executionRunner;
    private final CommitChangesView panel;
    private final CommitEnvironment context;
    private final List items;
    private final CommitManager treeModel;
    private final SourceUrl repository;
    private final Collection pathsToCommit;
    private final String changeListName;
    private final Project2 progressListener;
    private final Comparator itemComparator;
    private final CommitOptionsState commitOptions;
    /**
     * Queue of the handler tab most recently passed to selectItem. While it is null, finish
     * commits nothing.
     */
    private CompareOptions currentQueue;

    private CommitOperation(SourceUrl tree, Collection paths, @Nullable String label, boolean isFolder, boolean isSelected, Project2 progressListener, Comparator itemComparator, boolean fallbackToCommit, @Nullable RegistryHolder changelistSet, @Nullable HasModels validator, CommandRunner2 executor, TaskExecutor threadContext, CommitEnvironment commitEnvironment, RepositoryContext environmentContext, @NotNull ActionContext2 context, Application environmentContext2, FrameFactory frameFactory, boolean changelistExecutor) {
        super("suCommit", com.miratra.talvatra.Icons.getCommitIcon(), context);
        if (context == null) {
            throwNullViolation(1);
        }

        this.repository = tree;
        this.pathsToCommit = paths;
        this.changeListName = label;
        this.progressListener = progressListener;
        this.itemComparator = itemComparator;
        this.trackChanges = fallbackToCommit;
        this.canCommit = changelistExecutor;
        this.changeListSet = changelistSet;
        this.validator = validator;
        this.commandRunner = executor;
        this.context = commitEnvironment;
        // Created before the panel and the task runner because the panel receives it; startCommit
        // also uses it for every search.
        this.svnClientFactory = environmentContext.createEnvironmentFactory(context);
        this.executionRunner = new CommitTask(this, this, true, true, threadContext);
        this.panel = new CommitChangesView(this, commitEnvironment, this.svnClientFactory, threadContext, this.getActionContext());
        this.treeModel = new CommitManager(this, threadContext, environmentContext, frameFactory, this.trackChanges, commitEnvironment, this.getActionContext(), frameFactory, environmentContext2, commitEnvironment.getChangeListener());
        // Copied into a new list, so the null removal below leaves the list returned by
        // getHandlers untouched.
        this.items = new ArrayList(this.treeModel.getHandlers());
        // The handlers the edition leaves out stand as null entries; they have no tab.
        this.items.removeIf(java.util.Objects::isNull);
        this.init();
        this.setTitle(CommitMessages.commitTitle());
        // The pages are built after the window is packed, so the window starts at a size of its own.
        this.restoreBounds("commit", 700, 500, environmentContext.getPreferences());
        this.getHeader().setText(CommitMessages.commitHeader());
        // Assigned last; onOpen binds it to the checker, and startCommit reads the search flags
        // from it.
        this.commitOptions = createOptions(fallbackToCommit, isFolder, isSelected, commitEnvironment.createCommitOptions());
    }

    @Override
    protected void initTabs() {
        // The primary tab, if there is one, gets a page but no queue, because selectItem only
        // looks up handler tabs in itemQueues.
        CompareTab mainTab = this.treeModel.getChecker().getPrimaryTab();
        if (mainTab != null) {
            CommitNodeTab tab = new CommitNodeTab(mainTab, this);
            this.nodeTabs.put(mainTab, tab);
        }

        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            // Every remaining handler must be a CompareQueueTab; each one gets a page and a fresh,
            // empty queue.
            CompareQueueTab itemTab = (CompareQueueTab) iterator.next();
            CommitNodeTab tab = new CommitNodeTab(itemTab, this);
            this.nodeTabs.put(itemTab, tab);
            this.itemQueues.put(itemTab, new CompareOptions());
        }

    }

    @Override
    public void onSelectionChanged(Set selection, boolean commitDropForCurrentItem) {
        // A null selection closes the dialog only when there is no primary tab; when there is one,
        // the dialog stays open on it.
        ApplicationContext.assertUiThread();
        if (selection == null) {
            if (this.treeModel.getChecker().getPrimaryTab() == null) {
                ApplicationContext.runLater(() -> {
                    this.complete(-1);
                }, this.getShell());
            }

        } else if (selection.isEmpty()) {
            // An empty selection tells the user there is nothing to commit, and the same
            // primary-tab rule decides whether the dialog closes.
            Dialogs.showMessage(null, CommitMessages.commitTitle(), CommitMessages.nothingToCommit(), CommitMessages.noCommittableMessage(), false, this.getActionContext());
            if (this.treeModel.getChecker().getPrimaryTab() == null) {
                ApplicationContext.runLater(() -> {
                    this.complete(-1);
                }, this.getShell());
            }

        } else if (commitDropForCurrentItem && !Dialogs.confirm(null, CommitMessages.commitTitle(), CommitMessages.switchedQuestion(), CommitMessages.switchedWarning(), CommitMessages.continueAction(), true, this.getActionContext())) {
            ApplicationContext.runLater(() -> {
                this.complete(-1);
            }, this.getShell());
        } else {
            // askConfirmation returns null for change sets it has nothing to ask about, so the
            // loop moves on to the next set. The first real answer ends the loop: no closes the
            // dialog and yes goes ahead, so the question is asked at most once.
            Iterator iterator = selection.iterator();

            CommitSettings commitSettings;
            while (iterator.hasNext()) {
                commitSettings = (CommitSettings) iterator.next();
                Boolean shouldContinue = askConfirmation(this.context, commitSettings.getOptions(), this.getActionContext());
                if (shouldContinue != null) {
                    if (!shouldContinue.booleanValue()) {
                        ApplicationContext.runLater(() -> {
                            this.complete(-1);
                        }, this.getShell());
                        return;
                    }
                    break;
                }
            }

            // Each change set gets a message: the change list name when one was given, otherwise
            // the revision label that the stored options produce for that set's source.
            iterator = selection.iterator();

            while (iterator.hasNext()) {
                commitSettings = (CommitSettings) iterator.next();
                if (this.changeListName != null) {
                    commitSettings.setMessage(this.changeListName);
                } else {
                    commitSettings.setMessage(this.context.createCommitOptions().getRevisionLabel(commitSettings.getKey().getSource()));
                }
            }

            Set uncommittablePaths = this.treeModel.validateAndPrepare(selection);
            ApplicationContext.syncExec(() -> {
                // A null result activates the primary page, or the default page when there is
                // none. Otherwise the set becomes rootQueue's excluded items and selectItem(null)
                // runs the chain from the first handler. The set must be in place first, because
                // selectItem requires the source queue to have excluded items.
                if (uncommittablePaths == null) {
                    CommitChecker mainTab = this.treeModel.getChecker();
                    if (mainTab.getPrimaryTab() != null) {
                        this.activateNode((TabNode) this.nodeTabs.get(mainTab.getPrimaryTab()));
                    } else {
                        this.activateDefault();
                    }

                } else {
                    this.rootQueue.setExcludedItems(uncommittablePaths);
                    this.selectItem((CompareQueueTab) null, false);
                }
            }, this);
        }
    }

    @Override
    protected Layout getLayout() {
        return this.context.getLayoutProvider().getLayout();
    }

    @Override
    protected Control createControl(Composite shell) {
        return this.panel.createControl(shell);
    }

    @Override
    protected void onVisibilityChanged(boolean wizardLayout) {
        this.panel.selectFirstChange(wizardLayout);
    }

    @Override
    public void close() {
        // The shown queue tab is told it is hidden before super.close, while the current node
        // still maps to it.
        CompareTab currentTab = (CompareTab) this.nodeTabs.tabFor((CommitNodeTab) this.getCurrentNode());
        if (currentTab instanceof CompareQueueTab) {
            ((CompareQueueTab) currentTab).onHide();
        }

        super.close();
        // If the node that is current after closing belongs to the primary tab, resetItems selects
        // every handler page again.
        if ((CompareTab) this.nodeTabs.tabFor((CommitNodeTab) this.getCurrentNode()) == this.treeModel.getChecker().getPrimaryTab()) {
            this.resetItems();
        }

    }

    @Override
    protected void onHide() {
    }

    /**
     * The submit page chosen from the list sums up the options the chain would hand it: those of
     * the page before it, as selectItem copies them.
     */
    @Override
    protected void onNodeChosen(@NotNull TabNode node) {
        CompareTab tab = (CompareTab) this.nodeTabs.tabFor((CommitNodeTab) node);
        // Example: with items [A, B, C], choosing C copies from B's queue, and choosing A, at
        // index 0, copies from rootQueue. The primary tab has index -1, so it also takes
        // rootQueue.
        int index = this.items.indexOf(tab);
        CompareOptions previous = index > 0 ? (CompareOptions) this.itemQueues.get(this.items.get(index - 1)) : this.rootQueue;
        // Nothing is loaded until the previous queue holds excluded items, which selectItem
        // requires as well.
        if (tab instanceof CommitSubmitter && previous.getExcludedItems() != null) {
            CompareOptions options = (CompareOptions) this.itemQueues.get(tab);
            CompareOptions.copyInto(previous, options);
            ((CommitSubmitter) tab).loadFrom(options);
        }
    }

    @Override
    protected void finish(int returnCode) {
        // Only returnCode 2 reaches the commit below. In that case every handler tab is marked
        // inactive; for any other code each handler tab is marked active.
        boolean accepted = returnCode != 2;
        // Finish takes over the shown commit page as checking its node does: its options, with the
        // checked files and the message, become the current queue.
        CompareTab shownTab = (CompareTab) this.nodeTabs.tabFor((CommitNodeTab) this.getCurrentNode());
        // The submit page sums up what the page before it hands on, so Finish takes that page over
        // first; declined there (no items), the submit page is not taken over.
        int shownIndex = this.items.indexOf(shownTab);
        // Example: with items [A, B, S], S a shown CommitSubmitter and returnCode 2, handingOn is
        // B, whose queue is rebuilt first. S is then reselected only if B's queue has excluded
        // items. For a submit page at index 0, handingOn stays null.
        CompareQueueTab handingOn = !accepted && shownTab instanceof CommitSubmitter && shownIndex > 0 ? (CompareQueueTab) this.items.get(shownIndex - 1) : null;
        if (handingOn != null) {
            this.selectItem(handingOn, false);
        }
        if (!accepted && shownTab instanceof CompareQueueTab && (handingOn == null || ((CompareOptions) this.itemQueues.get(handingOn)).getExcludedItems() != null)) {
            this.selectItem((CompareQueueTab) shownTab, false);
        }

        // Read from the environment here and handed to CommitAction3 below.
        CommitOptions renamePath = this.context.createCommitOptions();

        CompareQueueTab validComments;
        for (Iterator iterator = this.items.iterator(); iterator.hasNext(); validComments.setActive(accepted)) {
            validComments = (CompareQueueTab) iterator.next();
        }

        this.panel.refreshView();
        // The background runner is stopped on every path, whether or not a commit follows.
        this.executionRunner.stop();
        // If returnCode is not 2, or no queue was ever selected, the dialog just finishes.
        if (accepted || this.currentQueue == null) {
            super.finish(returnCode);
            return;
        }

        Set dontCommit = this.currentQueue.getExcludedItems();
        // A queue without an excluded-items set has nothing to commit, so the dialog just
        // finishes.
        if (dontCommit == null) {
            super.finish(returnCode);
            return;
        }

        // The whitespace option of the last selected queue becomes normalizeLineEndings, and its
        // excluded-items set is the path set that CommitAction3 receives.
        boolean normalizeLineEndings = this.currentQueue.isIgnoreWhitespace();
        // Only the create route supplies both a change list set and a validator; otherwise no
        // ChangelistService is built.
        ChangelistService changelistService = this.changeListSet != null && this.validator != null ? new ChangelistService(this.changeListSet, this.validator) : null;
        CommitAction3 commitAction = new CommitAction3(dontCommit, this.repository, changelistService, normalizeLineEndings, renamePath, this.treeModel.createCommitTask(), this.treeModel.createCompletionHandler());
        // The dialog finishes before the command runs, and commandRunner takes the action with a
        // fresh CommitStateFlow as its result handler.
        super.finish(returnCode);
        CommitStateFlow commitResultHandler = new CommitStateFlow();
        this.commandRunner.runCommand(commitAction, commitResultHandler);
    }

    @Override
    protected void onOpen(@NotNull Shell shell) {
        if (shell == null) {
            throwNullViolation(2);
        }

        // The task runner starts here, before startCommit can hand it a search. Then the checker
        // is bound to commitOptions, every handler page is selected, and each handler tab receives
        // the project listener.
        super.onOpen(shell);
        this.executionRunner.start();
        this.treeModel.getChecker().bind(this.commitOptions);
        this.resetItems();

        CompareQueueTab itemTab;
        for (Iterator iterator = this.items.iterator(); iterator.hasNext(); itemTab.projectChanged(this.progressListener)) {
            itemTab = (CompareQueueTab) iterator.next();
        }

        // Without a primary tab the search starts at once; with one, it starts from onItemSelected
        // when that page is activated.
        if (this.treeModel.getChecker().getPrimaryTab() == null) {
            this.startCommit();
        }

    }

    public CommitChangesView getPanel() {
        return this.panel;
    }

    public boolean isCommitAllowed() {
        // canCommit, the availability passed in at construction, gates both commit permissions;
        // the stored options alone cannot enable them.
        return this.canCommit && this.commitOptions.isCommitAllowed();
    }

    public boolean isRecursiveCommitAllowed() {
        return this.canCommit && this.commitOptions.isRecursiveCommitAllowed();
    }

    public boolean isDetectMoves() {
        return this.commitOptions.isDetectMoves();
    }

    public void setDetectMoves(boolean detectMoves) {
        this.commitOptions.setDetectMoves(detectMoves);
    }

    @NotNull
    public EditorRegistry getResult() {
        EditorRegistry registry = (EditorRegistry) Preconditions.checkNotNull((EditorRegistry) this.resultHolder.get());
        if (registry == null) {
            throwNullViolation(3);
        }

        return registry;
    }

    public boolean hasChangeListSet() {
        return this.changeListSet != null;
    }

    void setResult(EditorRegistry registry) {
        this.resultHolder.set(registry);
    }

    void onItemSelected(CommitNodeTab selectedTab) {
        // Activating the primary page reruns the search. Activating a handler page rebuilds that
        // tab's queue from the one before it, without activating the default page afterwards.
        CompareTab tab = (CompareTab) Preconditions.checkNotNull((CompareTab) this.nodeTabs.tabFor(selectedTab));
        if (tab == this.treeModel.getChecker().getPrimaryTab()) {
            this.startCommit();
        } else {
            this.selectItem((CompareQueueTab) tab, false);
        }

    }

    void onItemDeselected(CommitNodeTab selectedTab) {
        CompareTab tab = (CompareTab) Preconditions.checkNotNull((CompareTab) this.nodeTabs.tabFor(selectedTab));
        // This compares the tab with the checker's primary tab, as onItemSelected does.
        if (tab == this.treeModel.getChecker().getPrimaryTab()) {
            this.startCommit();
        } else {
            // Deselecting a handler reruns the chain from it with activate set, so the default
            // page is activated when the chain ends.
            this.selectItem((CompareQueueTab) tab, true);
        }

    }

    private void resetItems() {
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            CompareTab tab = (CompareTab) iterator.next();
            // Every handler page is selected; checkNotNull relies on initTabs having made a page
            // for each tab in items.
            this.selectNode((CommitNodeTab) Preconditions.checkNotNull((CommitNodeTab) this.nodeTabs.get(tab)), true);
        }

    }

    private void selectItem(@Nullable CompareQueueTab tab, boolean activate) {
        ApplicationContext.assertUiThread();
        if (tab != null) {
            // Example: with items [A, B, C] and tab B, currentQueue becomes B's queue, A's queue
            // is copied into it, and B applies itself. When B calls back, the chain continues at
            // index 2 (C) with that same queue. For tab A, the source is rootQueue.
            CompareOptions iterator = this.currentQueue = (CompareOptions) this.itemQueues.get(tab);
            CompareOptions currentCompareTab = this.items.indexOf(tab) > 0 ? (CompareOptions) this.itemQueues.get(this.items.get(this.items.indexOf(tab) - 1)) : this.rootQueue;
            // The source queue is required here to already hold its excluded items.
            Preconditions.checkNotNull(currentCompareTab.getExcludedItems());
            CompareOptions.copyInto(currentCompareTab, iterator);
            tab.applyTo(iterator, () -> {
                Preconditions.checkNotNull(iterator.getExcludedItems());
                int nextIndex = this.items.indexOf(tab);
                // The tab must still be in items when it calls back, so the next index is at least
                // 1.
                Preconditions.check(nextIndex >= 0);
                this.runFrom(iterator, nextIndex + 1, activate);
            });
        } else {
            // With no tab, the chain restarts from index 0 using rootQueue, as it does after
            // validation in onSelectionChanged.
            this.applyFrom(this.rootQueue, 0);
        }

    }

    private void runFrom(CompareOptions compareOptions, int nextTabIndex, boolean disabled) {
        ApplicationContext.assertUiThread();
        // applyFrom returns true on every path, so activateDefault runs whenever disabled is set.
        if (this.applyFrom(compareOptions, nextTabIndex)) {
            if (disabled) {
                this.activateDefault();
            }

        }
    }

    private boolean applyFrom(CompareOptions compareOptions, int nextTabIndex) {
        Set filteredTabs = new HashSet();
        CompareQueueTab firstTab = null;

        // Tabs that do not allow multiple items only receive a copy of the options and are marked.
        // Only the first tab that allows them also loads the copy; tabs after it are left
        // untouched.
        for (int i = nextTabIndex; i < this.items.size(); ++i) {
            CompareQueueTab tab = (CompareQueueTab) this.items.get(i);
            if (!tab.allowsMultiple(compareOptions)) {
                CompareOptions.copyInto(compareOptions, (CompareOptions) this.itemQueues.get(tab));
                filteredTabs.add(tab);
            } else if (firstTab == null) {
                firstTab = tab;
                CompareOptions currentTabOptions = (CompareOptions) this.itemQueues.get(tab);
                CompareOptions.copyInto(compareOptions, currentTabOptions);
                firstTab.loadFrom(currentTabOptions);
            }
        }

        // If no tab allows multiple items, nothing is shown and the pages keep their current
        // selection.
        if (firstTab == null) {
            return true;
        } else {
            firstTab.onShow();
            this.activateNode((TabNode) this.nodeTabs.get(firstTab));
            if (firstTab == this.treeModel.getChecker().getPrimaryTab()) {
                this.resetItems();
                return true;
            } else {
                // Example from index 0, with A single, B multiple and C multiple: A is copied and
                // marked, B loads the copy and is shown, and C is left as it was. The pages then
                // end with A deselected and B and C selected.
                for (int i = nextTabIndex; i < this.items.size(); ++i) {
                    CompareQueueTab tab = (CompareQueueTab) this.items.get(i);
                    boolean isSingle = filteredTabs.contains(tab);
                    this.selectNode((TabNode) this.nodeTabs.get(tab), !isSingle);
                }

                return true;
            }
        }
    }

    private void startCommit() {
        // The checker applies itself to commitOptions before the flags below are read from it.
        this.treeModel.getChecker().apply(this.commitOptions);
        CommitOptions commitOptions = this.context.createCommitOptions();
        Depth3 depth = this.commitOptions.getSettings();
        // Every flag is forced off when canCommit is false. filesOnly and includeIgnored simply
        // follow canCommit, and property changes also require unversioned items to be shown.
        boolean recursive = this.canCommit && this.commitOptions.isRecursive();
        boolean filesOnly = this.canCommit;
        boolean includeIgnored = this.canCommit;
        boolean showExternals = this.canCommit && this.commitOptions.isShowExternals();
        boolean detectMoves = this.canCommit && this.commitOptions.isDetectMoves();
        boolean showUnversioned = this.canCommit && this.commitOptions.isShowUnversioned();
        boolean showPropertyChanges = this.canCommit && showUnversioned && this.commitOptions.isShowPropertyChanges();
        // Only with trackChanges are the depth and recursion written back to the stored commit
        // options.
        if (this.trackChanges) {
            commitOptions.setSettings(depth);
            commitOptions.setRecursive(recursive);
        }

        Set changeListConflicts;
        // Change list paths are gathered only when a change list set exists and move detection is
        // on in the options, whatever canCommit is. The search's own move flag is set only when
        // there is no change list set.
        if (this.changeListSet != null && this.commitOptions.isDetectMoves()) {
            changeListConflicts = collectChangeListPaths(this.changeListSet);
        } else {
            changeListConflicts = Collections.emptySet();
        }

        CommittablesSearch task = new CommittablesSearch(this.pathsToCommit, changeListConflicts, this.changeListSet == null && detectMoves, this, depth, recursive, filesOnly, includeIgnored, showExternals, showUnversioned, showPropertyChanges, this.canCommit, this.context.getIoContext(), this.repository, this.itemComparator, this.getActionContext());
        final Task searchTask = SimpleCommandRunner.create(task, this.svnClientFactory.createSvnEnvironment(), this.getActionContext());
        // The search runs on the background runner. A non-null result is queued through
        // ApplicationContext.runLater and executed there; a null result does nothing.
        this.executionRunner.startTask(CommitMessages.collectingMessage(), null, () -> {
            final TaskResult result = searchTask.run(ErrorHandler.NONE, CancelToken.NONE);
            if (result != null) ApplicationContext.runLater(() -> result.execute(getActionContext()));
        }, true);
    }

    private static boolean containsAddition(Set structures) {
        Iterator iterator = structures.iterator();

        while (iterator.hasNext()) {
            FileNode structure = (FileNode) iterator.next();
            CollectionUtils changeKind;
            // Files count when added or replaced. Anything that is not a file is cast to
            // DirectoryNode and counts when added. An empty set gives false.
            if (structure.isFile()) {
                changeKind = ((FileNode2) structure).getChangeKind();
                if (changeKind == CollectionUtils.ADDED || changeKind == CollectionUtils.REPLACED) {
                    return true;
                }
            } else if (((DirectoryNode) structure).getKind() == SvnNodeKind.ADDED) {
                return true;
            }
        }

        return false;
    }

    private static boolean containsDeletion(Set structures) {
        Iterator iterator = structures.iterator();

        while (iterator.hasNext()) {
            FileNode structure = (FileNode) iterator.next();
            CollectionUtils changeKind;
            // Mirrors containsAddition with deleted files, replaced files and removed directories,
            // so a replaced file makes both checks true.
            if (structure.isFile()) {
                changeKind = ((FileNode2) structure).getChangeKind();
                if (changeKind == CollectionUtils.DELETED || changeKind == CollectionUtils.REPLACED) {
                    return true;
                }
            } else if (((DirectoryNode) structure).getKind() == SvnNodeKind.REMOVED) {
                return true;
            }
        }

        return false;
    }

    private static Set collectChangeListPaths(RegistryHolder changeListSet) {
        ChangeSetRegistry registry = changeListSet.getRegistry();
        if (registry == null) {
            return Collections.emptySet();
        } else {
            HashSet result = new HashSet();
            // Read while holding the registry's lock. Conflicts from every change set go into one
            // HashSet, so a path shared by two sets appears once.
            Object syncRoot = registry.getLock();
            synchronized (syncRoot) {
                List changeSets = registry.getChangeSets();

                OperationResult changeSet;
                for (Iterator iterator = changeSets.iterator(); iterator.hasNext(); changeSet.getConflicts().forEach((path) -> {
                    result.add(path);
                })) {
                    changeSet = (OperationResult) iterator.next();
                }

                return result;
            }
        }
    }

    @Nullable
    private static Boolean askConfirmation(CommitEnvironment commitEnvironment, ChangeSet changeSet, ActionContext2 context) {
        boolean isCaseChanged = false;
        CommitOptions renamePath = commitEnvironment.createCommitOptions();
        // Returns null, meaning there is no question, when isShowLocked is off or the set holds no
        // CaseChangedItem; otherwise returns the user's answer.
        if (!renamePath.isShowLocked()) {
            return null;
        } else {
            Iterator iterator = changeSet.iterator();

            while (iterator.hasNext()) {
                CommitItem2 item = (CommitItem2) iterator.next();
                if (item instanceof CaseChangedItem) {
                    isCaseChanged = true;
                    break;
                }
            }

            if (!isCaseChanged) {
                return null;
            } else {
                return Dialogs.confirm(null, CommitMessages.commitTitle(), CommitMessages.caseChangedQuestion(), CommitMessages.caseChangedWarning(), CommitMessages.continueChoice(), false, context);
            }
        }
    }

    private static CommitOptionsState createOptions(boolean fallbackToCommit, boolean isFolder, boolean isSelected, @NotNull CommitOptions commitOptions) {
        if (commitOptions == null) {
            throwNullViolation(4);
        }

        CommitOptionsState out = new CommitOptionsState();
        // With fallbackToCommit the stored view flags are copied; otherwise the defaults come from
        // the selection. Example: isFolder true and isSelected false give externals on,
        // unversioned off and property changes off; both true turn all three on.
        if (fallbackToCommit) {
            out.setSettings(commitOptions.getSettings());
            out.setShowIgnored(commitOptions.isShowIgnored());
            out.setRecursive(commitOptions.isRecursive());
            out.setShowExternals(commitOptions.isShowExternals());
            out.setShowUnversioned(commitOptions.isShowUnversioned());
            out.setShowPropertyChanges(commitOptions.isShowPropertyChanges());
        } else {
            out.setSettings(Depth3.DEFAULT);
            out.setShowIgnored(false);
            out.setRecursive(false);
            out.setShowExternals(isFolder);
            out.setShowUnversioned(isSelected);
            if (isFolder && isSelected) {
                out.setShowPropertyChanges(true);
            } else {
                out.setShowPropertyChanges(false);
            }
        }

        // The collapsed and flat layout settings always come from the stored options.
        out.setCollapsed(commitOptions.isCollapsed());
        out.setFlat(commitOptions.isFlat());
        return out;
    }

    private static void throwNullViolation(int argIndex) {
        String message;
        switch (argIndex) {
            case 3:
                message = "@NotNull method must not return null";
                break;
            default:
                message = "Argument %s for @NotNull parameter must not be null";
        }

        // Indexes map to the parameter position in the message: 1 is the constructor's context at
        // 14, and 4 is createOptions' commitOptions at 3. Indexes 0 and 2 are first parameters.
        // Index 3 reports a null return as IllegalStateException with no arguments.
        Object[] messageArgs = new Object[argIndex == 3 ? 0 : 1];
        switch (argIndex) {
            case 1:
                messageArgs[0] = "14";
                break;
            case 3:
                break;
            case 4:
                messageArgs[0] = "3";
                break;
            default:
                messageArgs[0] = "0";
        }

        String formatted = String.format(message, messageArgs);
        throw argIndex != 3 ? new IllegalArgumentException(formatted) : new IllegalStateException(formatted);
    }

}
