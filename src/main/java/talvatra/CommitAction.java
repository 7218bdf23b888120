/*
 * Decides what to commit from the current selection and opens a CommitOperation for it. Each of
 * the three perform methods gathers entries from its kind of selection. performOnItem and
 * performOnStatus go through commitOrPrompt, which first asks in a CheckboxDialog when
 * isEntryLocked accepts the common parent's URL; DeferredCommit then carries the commit past that
 * dialog. The item path first runs promptForMoves, which may warn that other committable entries
 * were left out and continues through CommitConfirmListener. The property path builds a
 * CommitSelectionTask inside SimpleCommandRunner.execute.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action to commit entries.
 */
public final class CommitAction extends AbstractRootedSelectionAction {

    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.command.commit");

    private final ActionContext2 progressSink;

    final CommitEnvironment svnContext;

    final CommandRunner2 repositoryProvider;

    final RepositoryContext commitProcessor;

    private final ItemTable entrySelection;

    final Application statusProvider;

    final FrameFactory viewState;

    final SelectionModel2 commitTargets;

    final Comparator comparator;

    /**
     * Both sets come from CommitAction3, based on whether the repository is available.
     * filterCandidates and retainedTargets test FileState values against changeSetEntries and
     * SvnNodeKind values against lockedEntries.
     */
    private final Set changeSetEntries;
    private final Set lockedEntries;

    public CommitAction(@NotNull SelectionModel rootSelectionModel, CommandRunner2 repositoryProvider, @NotNull CommitEnvironment svnContext, @NotNull ActionContext2 progressSink, RepositoryContext commitProcessor, ItemTable entrySelection, Application statusProvider,
            FrameFactory viewState, SelectionModel2 commitTargets, Comparator comparator, @NotNull Host rootProvider) {
        super(rootSelectionModel, rootProvider);
        this.repositoryProvider = repositoryProvider;
        this.commitProcessor = commitProcessor;
        this.entrySelection = entrySelection;
        this.statusProvider = statusProvider;
        this.viewState = viewState;
        this.commitTargets = commitTargets;
        this.comparator = comparator;
        this.progressSink = progressSink;
        this.svnContext = svnContext;
        changeSetEntries = CommitAction3.selectLocks(rootProvider.getRepository().isAvailable());
        lockedEntries = CommitAction3.selectProps(rootProvider.getRepository().isAvailable());
        // Computed last, because acceptsSelection reads both state sets assigned just above.
        updateState();
    }

    /**
     * One qualifying selection kind is enough to enable the action.
     */
    @Override
    protected boolean acceptsSelection(@NotNull ItemList itemList, @NotNull SelectionSet selectionSet, @NotNull NodeSelection nodeSelection) {
        boolean changeSetVisible = itemList.containsAllKeys(changeSetEntries);
        boolean hiddenFilesVisible = selectionSet.containsAllOf(lockedEntries);
        boolean hasChangeSets = nodeSelection.hasChanges(false);
        return changeSetVisible || hiddenFilesVisible || hasChangeSets;
    }

    /**
     * Reduces the selected items' nodes to their common ancestor path, resolves its URL against
     * the root, and tells CommitSelectionTask whether isEntryLocked accepts that URL. A null
     * ancestor gives false without a check.
     */
    @Override
    protected void performOnProperty(@NotNull SelectionModel selectionModel, @NotNull SelectionSet selectionSet) {
        final Set set = selectionSet.getItems();
        SimpleCommandRunner.execute(this.rootProvider, (root, baseUrl, client) -> {
            RepoPath2 commonParent = RepoPath2.findCommonAncestor(NodeFactory.createNodes(set, false, true));
            boolean containsLockedEntries = commonParent != null && isEntryLocked(rootProvider, UrlUtil.requireUrlOfNode(commonParent, root));
            return new CommitSelectionTask(this, containsLockedEntries, set);
        });
    }

    /**
     * Commits only as the continuation of promptForMoves, so the commit may happen right away or
     * after the reminder dialog. No message is passed.
     */
    @Override
    protected void performOnItem(@NotNull SelectionModel selectionModel, @NotNull ItemList itemList) {
        final List entries = itemList.getItems();
        promptForMoves(entries, rootProvider.getRoot(), () -> commitOrPrompt(entries, null));
    }

    /**
     * Holds the registry lock while it reads the change set and its entries and through
     * commitOrPrompt. Without a registry it locks a fresh object, which excludes no other thread.
     */
    @Override
    protected void performOnStatus(@NotNull SelectionModel selectionModel, @NotNull NodeSelection nodeSelection) {
        ChangeSetRegistry registry = rootProvider.getRoot().getChangeSetRegistry();
        synchronized (registry != null ? registry.getLock() : new Object()) {
            OperationResult operationResult = nodeSelection.getChangeSet();
            Collection entries;
            // With changes, collects the node for each path of the change set and skips paths that
            // no longer resolve to a node. Otherwise it falls back to the single project entry,
            // and with neither it returns without committing.
            if (nodeSelection.hasChanges(true)) {
                Set set = new HashSet();
                RepositoryRoot root = (RepositoryRoot) Preconditions.checkNotNull(rootProvider.getRoot());
                for (RepoPath2 path : (Set<RepoPath2>) operationResult.getConflicts()) {
                    FileNode entry = NodeFactory.findNode((NodeTree) Preconditions.checkNotNull(root.getNodeTree()), path, null);
                    if (entry == null) {
                        LOG.debug("Skipping '" + path + "', as there does no more entry exists.");
                    } else {
                        set.add(entry);
                    }
                }
                entries = set;
            } else if (nodeSelection.getProjectEntry() != null) {
                entries = Collections.singletonList(nodeSelection.getProjectEntry());
            } else {
                return;
            }
            commitOrPrompt(entries, operationResult.getMessage());
        }
    }

    /**
     * Commits at once unless the entries' common parent has a URL that isEntryLocked accepts. In
     * that case the dialog receives a DeferredCommit, whose run calls the same doCommit.
     */
    private void commitOrPrompt(Collection collection, String message) {
        DirectoryNode node = NodeFactory.commonParent(collection);
        if (node != null && isEntryLocked(rootProvider, node.getUrl())) {
            createDialog(rootProvider.getActionContext()).open(new DeferredCommit(this, collection, message));
        } else {
            doCommit(collection, message);
        }
    }

    /**
     * Copies the entries into a HashSet, which drops duplicates, and passes the working copy
     * selected in commitTargets along with this action's collaborators. DeferredCommit calls this
     * from the same package.
     */
    final void doCommit(Collection collection, String message) {
        CommitOperation.create(new HashSet(collection), false, message, commitTargets.getSelectedWorkingCopy(), repositoryProvider, svnContext, viewState, statusProvider, commitProcessor, comparator, rootProvider, progressSink)
                .open(DialogCallback.DEFAULT);
    }


    /**
     * Any missing piece gives false: a null URL, no layout found, a layout that isn't configured,
     * or a matcher that doesn't report the URL as remote.
     */
    private boolean isEntryLocked(Host rootProvider, @Nullable SvnUrl fileUrl) {
        if (fileUrl == null) {
            return false;
        }
        TagBranchLayout layout = rootProvider.getLayoutStore().findLayout(fileUrl, true);
        return layout != null && layout.isConfigured() && layout.getMatcher().isRemote(fileUrl);
    }

    /**
     * Title, question, hint and button text come from the tag-commit texts in CommitMessages.
     */
    private ViewHost createDialog(ActionContext2 dialogParent) {
        return new CheckboxDialog(null, CommitMessages.tagCommitTitle(), CommitMessages.tagCommitQuestion(), CommitMessages.tagCommitHint(), CommitMessages.tagCommitContinue(), false, dialogParent);
    }

    /**
     * Runs the continuation directly when the mode is OFF or no working copy yields a candidate.
     * Working copies are tried in order, and the first non-null candidate is the one named in the
     * warning. CommitConfirmListener then runs the continuation from the dialog.
     */
    private void promptForMoves(Collection collection, RepositoryRoot root, Runnable runnable) {
        CommitOptions sessionView = svnContext.createCommitOptions();
        RecursionMode mode = sessionView.getMode();
        if (mode == RecursionMode.OFF) {
            runnable.run();
            return;
        }
        FileNode n = null;
        for (WorkingCopyNode2 r : (List<WorkingCopyNode2>) root.getWorkingCopies()) {
            n = findMoveCandidate(collection, r, root.getChangeSetRegistry(), mode);
            if (n != null) {
                break;
            }
        }
        if (n == null) {
            runnable.run();
            return;
        }
        RepoPath2 movedFrom = n.getRepoPath();
        String title = CommitMessages.commitTitle();
        String message = CommitMessages.modifiedRemainingQuestion();
        CheckboxDialog dialog = new CheckboxDialog(null, title, message, CommitMessages.selectedAllWarning(movedFrom), CommitMessages.continueCaption(), false, rootProvider.getActionContext());
        // The checkbox text is a literal here. CommitConfirmListener reads the box and calls
        // expandAll on the options when it is checked.
        dialog.setCheckbox("Don't remind me again", false);
        dialog.open(new CommitConfirmListener(this, title, message, dialog, sessionView, runnable));
    }

    /**
     * Returns the first entry by NodePathComparator that is committable but not part of this
     * commit, or null. It returns null early when every retained selected file lies in the
     * collection and the collection also holds more. Example: retained {a} with collection {a, b}
     * returns null, while collection {a} goes on to the search. Candidates are the filtered
     * entries below the target, minus added or replaced parents of the collection, the retained
     * files and the collection itself.
     */
    @Nullable
    private FileNode findMoveCandidate(Collection collection, WorkingCopyNode2 workingCopy, ChangeSetRegistry registry, RecursionMode mode) {
        Set retainedEntries = retainedTargets(changeSetEntries, entrySelection);
        if (retainedEntries.containsAll(collection) && !collection.containsAll(retainedEntries)) {
            return null;
        }
        DirectoryNode target = resolveTarget(entrySelection, workingCopy);
        Set candidates = filterCandidates(lockedEntries, changeSetEntries, workingCopy, target, mode, registry);
        removeCoveredEntries(candidates, collection);
        candidates.removeAll(retainedEntries);
        candidates.removeAll(collection);
        if (candidates.isEmpty()) {
            return null;
        }
        return (FileNode) Lists.sorted(candidates, new NodePathComparator()).get(0);
    }

    /**
     * Uses the project entry of a selected ProjectNode when it has one. Any other selection, or a
     * project node without an entry, falls back to the working copy's root model.
     */
    private static DirectoryNode resolveTarget(ItemTable entrySelection, WorkingCopyNode2 workingCopy) {
        Object target = entrySelection.getSelectedItem();
        if (!(target instanceof ProjectNode)) {
            return workingCopy.getWorkingCopy().getRootModel();
        }
        DirectoryNode projectEntry = ((ProjectNode) target).getProjectEntry();
        if (projectEntry == null) {
            return workingCopy.getWorkingCopy().getRootModel();
        }
        return projectEntry;
    }

    // Collects the committable entries below the target, restricted by state, mode and change set membership.
    private static Set filterCandidates(Set lockedEntries, Set changeSetEntries, WorkingCopyNode2 workingCopy, DirectoryNode target, RecursionMode mode, ChangeSetRegistry registry) {
        // collectEntries gets the same set for both of its collection arguments, so everything it
        // gathers lands in one set.
        Set working = new HashSet();
        workingCopy.collectEntries(target.getKey(), working, working);
        Iterator iterator = working.iterator();
        while (iterator.hasNext()) {
            FileNode node = (FileNode) iterator.next();
            if (node instanceof FileNode2) {
                FileState category = ((FileNode2) node).getFileState();
                // Files stay only in DIRECTORIES_AND_FILES mode with a state that is not IGNORED
                // and is in changeSetEntries. In every other mode, all files are dropped.
                if (mode != RecursionMode.DIRECTORIES_AND_FILES
                        || category == FileState.IGNORED
                        || !changeSetEntries.contains(category)) {
                    iterator.remove();
                    continue;
                }
            } else {
                // Any node that isn't a FileNode2 is handled as a directory and stays only with a
                // kind that is not IGNORED and is in lockedEntries.
                DirectoryNode d = (DirectoryNode) node;
                SvnNodeKind kind = d.getKind();
                if (kind == SvnNodeKind.IGNORED
                        || !lockedEntries.contains(kind)) {
                    iterator.remove();
                    continue;
                }
                // In DIRECTORIES_UP mode a directory stays only when isAncestorOf links it with
                // the target in one direction or the other.
                if (mode == RecursionMode.DIRECTORIES_UP
                        && !target.getRepoPath().isAncestorOf(d.getRepoPath(), true)
                        && !d.getRepoPath().isAncestorOf(target.getRepoPath(), true)) {
                    iterator.remove();
                    continue;
                }
            }
            // Entries already in some change set never count as left out. findByEntry takes the
            // registry lock once per entry.
            if (registry != null && registry.findByEntry(node.getRepoPath()) != null) {
                iterator.remove();
            }
        }
        return working;
    }

    /**
     * Keeps only selected files whose state is not IGNORED and is in changeSetEntries, the same
     * file rule filterCandidates uses. It iterates over a copy so it can remove from retained.
     */
    private static Set retainedTargets(Set changeSetEntries, ItemTable entrySelection) {
        Set retained = new HashSet(entrySelection.getSelectedFiles());
        for (FileNode2 file : new HashSet<>((Set<FileNode2>) retained)) {
            FileState category = file.getFileState();
            if (category == FileState.IGNORED || !changeSetEntries.contains(category)) {
                retained.remove(file);
            }
        }
        return retained;
    }

    // Drops added or replaced parent directories of the given entries from the candidates.
    private static void removeCoveredEntries(Set candidates, Collection entries) {
        // Indexes the candidates by path so each parent of an entry is a direct lookup.
        Map byPath = new HashMap();
        for (FileNode node : (Set<FileNode>) candidates) {
            byPath.put(node.getRepoPath(), node);
        }
        for (FileNode2 e : (Collection<FileNode2>) entries) {
            RepoPath2 path = e.getRepoPath();
            // Skips the entry's own path if the chain contains it, so only parents are checked.
            for (RepoPath2 parent : (List<RepoPath2>) RepoPath2.getChain(path)) {
                if (parent.equals(path)) {
                    continue;
                }
                DirectoryNode d = (DirectoryNode) byPath.get(parent);
                if (d == null) {
                    continue;
                }
                SvnNodeKind kind = d.getKind();
                // Parents in any of these six added or replaced kinds are dropped from the
                // candidates and from byPath, so later entries under the same parent skip them.
                // Parents of other kinds remain candidates.
                if (kind == SvnNodeKind.ADDED || kind == SvnNodeKind.ADDED_COPIED || kind == SvnNodeKind.ADDED_MOVED || kind == SvnNodeKind.REPLACED_COPIED || kind == SvnNodeKind.REPLACED_MOVED || kind == SvnNodeKind.REPLACED) {
                    byPath.remove(parent);
                    candidates.remove(d);
                }
            }
        }
    }
}
