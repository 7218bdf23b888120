/*
 * Works out, for each transaction item and each of its child entries, which working-copy base
 * entry and repository path it maps to. refresh runs on the UI thread and rebuilds two sets from
 * the repository root's working copies. evaluate copies the base entries' URLs while holding the
 * lock, then matches every item and entry against them without the lock. It posts the result map
 * back to the UI thread. Both sets are guarded by this object's monitor.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescI;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TransactionEvaluator {
    private static final com.miratra.q.core.prop.IntProperty maxBaseEntriesProp = new @QPropDescI(key = "transactions.maximumBaseEntriesToEvaluate", def = 50, needsRestart = false, desc = "Sets a limit on the amount of 'base' entries to evaluate for the Transactions view (evaluation will be required to have operations like Merge and Rollback be present). Be careful to not set this limit too high, otherwise TalvaTra might hang.") MaxBaseEntriesPropDesc();
    private final ContextProvider workingCopy;
    private final NodeIndex evaluationContext;
    /**
     * Holds the project entry of every working copy plus whatever collectFiles returns for it.
     */
    private final Set entries;
    /**
     * Holds the project entries plus the changed or new directories and the modified or conflicted
     * files below each root; these are matched against transactions.
     */
    private final Set baseEntries;

    public TransactionEvaluator(ContextProvider workingCopyModel, NodeIndex nodeIndex) {
        this.workingCopy = workingCopyModel;
        this.evaluationContext = nodeIndex;
        this.entries = new HashSet();
        this.baseEntries = new HashSet();
    }

    /**
     * Entries without a URL are dropped, and the result is a read-only snapshot.
     */
    public synchronized Set getSelectedRevisions() {
        HashSet hashSet = new HashSet();
        for (DirectoryNode directoryEntry : (Set<DirectoryNode>) this.entries) {
            SvnUrl svnUrl = directoryEntry.getUrl();
            if (svnUrl == null) continue;
            hashSet.add(svnUrl);
        }
        return Collections.unmodifiableSet(hashSet);
    }

    public synchronized void refresh() {
        ApplicationContext.assertUiThread();
        // Both sets are cleared first, so a missing root leaves them empty rather than stale.
        this.entries.clear();
        this.baseEntries.clear();
        RepositoryRoot repositoryRoot = this.workingCopy.getRoot();
        if (repositoryRoot == null) {
            return;
        }
        for (WorkingCopyNode2 workingCopyNode2 : (List<WorkingCopyNode2>) repositoryRoot.getWorkingCopies()) {
            DirectoryNode directoryEntry = workingCopyNode2.getProjectEntry();
            this.entries.add(directoryEntry);
            Set set = workingCopyNode2.collectFiles(directoryEntry.getKey());
            for (DirectoryNode entry : (Set<DirectoryNode>) set) {
                this.entries.add(entry);
            }
            this.baseEntries.add(directoryEntry);
            TransactionEvaluator.collectEntries(this.baseEntries, workingCopyNode2, FileKey.ROOT);
        }
    }

    /**
     * Does nothing without a root or a list. Only the URL snapshot is taken under the lock, so
     * refresh can run while the matching works on the copy.
     */
    public void evaluate(@Nullable List list, TransactionModel transactionModel) {
        if (this.workingCopy.getRoot() == null || list == null) {
            return;
        }
        Map map = null;
        synchronized (this) {
            map = TransactionEvaluator.collectEntryRevisions(this.baseEntries);
        }
        Map map2 = TransactionEvaluator.evaluateOperations(list, map, this.evaluationContext);
        ResultMap resultMap = new ResultMap(map2);
        ApplicationContext.runLater(() -> transactionModel.setResultMap(resultMap));
    }

    private static Map collectEntryRevisions(@NotNull Set set) {
        HashMap hashMap = new HashMap();
        for (FileNode changeEntry : (Set<FileNode>) set) {
            SvnUrl svnUrl = changeEntry.getUrl();
            if (svnUrl == null) continue;
            hashMap.put(changeEntry, svnUrl);
        }
        return hashMap;
    }

    private static Map evaluateOperations(List list, Map map, NodeIndex nodeIndex) {
        HashMap hashMap = new HashMap();
        Comparator<FileNode> comparator = (changeEntry, changeEntry2) -> {
            SvnUrl svnUrl = (SvnUrl)map.get(changeEntry);
            SvnUrl svnUrl2 = (SvnUrl)map.get(changeEntry2);
            return ComparatorUtils.compare((Comparable)svnUrl.getUrl(), (Comparable)svnUrl2.getUrl());
        };
        // Every key has a URL because collectEntryRevisions skips entries without one, so the
        // comparator never sees a missing value.
        List list2 = Lists.sorted(map.keySet(), comparator);
        // too many base entries: nothing is evaluated
        if (map.size() > maxBaseEntriesProp.getValue()) {
            return hashMap;
        }
        for (TransactionItem transactionItem : (List<TransactionItem>) list) {
            // The item's own range is matched first. Each matching child is recorded and merged
            // into the item's target. A merge that yields null drops the accumulated target, and
            // the next matching child starts it again.
            RevisionTarget revisionTarget = TransactionEvaluator.findResult(list2, transactionItem.getRevisionRange(), nodeIndex, map);
            for (TransactionEntry transactionEntry : (List<TransactionEntry>) transactionItem.getChildren()) {
                RevisionTarget revisionTarget2 = TransactionEvaluator.findResult(list2, transactionEntry.getRevisionRange(), nodeIndex, map);
                if (revisionTarget2 == null) continue;
                hashMap.put(transactionEntry, revisionTarget2);
                revisionTarget = revisionTarget != null ? TransactionEvaluator.mergeResults(revisionTarget, revisionTarget2) : revisionTarget2;
            }
            // An item whose own range and all of whose children fail to match gets no map entry.
            if (revisionTarget == null) continue;
            hashMap.put(transactionItem, revisionTarget);
        }
        return hashMap;
    }

    @Nullable
    private static RevisionTarget mergeResults(RevisionTarget revisionTarget, RevisionTarget revisionTarget2) {
        RepoPath2 repoPath2 = RepoPath2.commonAncestor(revisionTarget.getRepositoryUrl(), revisionTarget2.getRepositoryUrl());
        if (repoPath2 == null) {
            return null;
        }
        SvnUrl svnUrl = revisionTarget.getNodeUrl();
        SvnUrl svnUrl2 = revisionTarget2.getNodeUrl();
        if (svnUrl == null || svnUrl2 == null) {
            return new RevisionTarget(repoPath2, null);
        }
        SvnUrl svnUrl3 = SvnUrl.commonAncestorOf(svnUrl, svnUrl2);
        if (svnUrl3 == null) {
            return new RevisionTarget(repoPath2, null);
        }
        if (svnUrl3.withPath(RepoPath2.commonPath(revisionTarget.getRepositoryUrl(), repoPath2)).equals(svnUrl) && svnUrl3.withPath(RepoPath2.commonPath(revisionTarget2.getRepositoryUrl(), repoPath2)).equals(svnUrl2)) {
            return new RevisionTarget(repoPath2, svnUrl3);
        }
        return new RevisionTarget(repoPath2, null);
    }

    @Nullable
    private static RevisionTarget findResult(List list, SvnUrl svnUrl, NodeIndex nodeIndex, Map map) {
        RevisionTarget revisionTarget;
        for (FileNode changeEntry : (List<FileNode>) list) {
            SvnUrl revisionTarget2 = (SvnUrl)map.get(changeEntry);
            Preconditions.checkNotNull(revisionTarget2);
            revisionTarget = LogSelection.resolveTarget(changeEntry.getRepoPath(), revisionTarget2, svnUrl, nodeIndex);
            if (revisionTarget == null) continue;
            if (revisionTarget.getRepositoryUrl().isRoot()) {
                return revisionTarget;
            }
            if (!(changeEntry instanceof DirectoryNode) || !TransactionEvaluator.containsEntry((DirectoryNode)changeEntry, revisionTarget.getRepositoryUrl())) continue;
            return revisionTarget;
        }
        for (FileNode changeEntry : (List<FileNode>) list) {
            SvnUrl revisionTarget2 = (SvnUrl)map.get(changeEntry);
            Preconditions.checkNotNull(revisionTarget2);
            revisionTarget = LogSelection.resolveTarget(changeEntry.getRepoPath(), revisionTarget2, svnUrl, nodeIndex);
            if (revisionTarget == null) continue;
            return revisionTarget;
        }
        return null;
    }

    /**
     * Whether the working copy of the directory holds an entry (directory or file) at the path,
     * and the path lies at or below the directory.
     */
    private static boolean containsEntry(@NotNull DirectoryNode directoryNode, @NotNull RepoPath2 repoPath2) {
        if (!directoryNode.getRepoPath().isAncestorOf(repoPath2, true)) {
            return false;
        }
        WorkingCopyModel workingCopyModel = directoryNode.getModel();
        return workingCopyModel.getModel(repoPath2.getPath()) != null || workingCopyModel.getFileModel(repoPath2.getPath()) != null;
    }

    /**
     * Walks the tree from the given key. The visitor always returns true.
     */
    private static void collectEntries(Set set, WorkingCopyNode2 workingCopyNode2, FileKey svnPath) {
        workingCopyNode2.visitAll(svnPath, (directoryEntry, list, list2, cancellationContext) -> {
            if (directoryEntry.isChanged() || directoryEntry.isNew()) {
                set.add(directoryEntry);
            }
            for (FileNode2 fileNode2 : (List<FileNode2>) list) {
                if (!fileNode2.isModified() && !fileNode2.isConflicted()) continue;
                set.add(fileNode2);
            }
            return true;
        });
    }
}
