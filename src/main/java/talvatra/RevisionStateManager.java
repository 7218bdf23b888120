/*
 * Tracks whether each transaction item's revision is present in the project's working copies and
 * reports this as a WorkingCopyState or an EntryState. setProject records the project, gathers the
 * URLs of the working copy roots and files on the UI thread, and moves change listeners from the
 * old models to the new ones. updateStatuses and every model change call refresh, which queues a
 * RevisionStateTask; that task computes per-item results off the caller's thread and hands them
 * back through setResults. Most public methods are synchronized, and the per-item cache is cleared
 * whenever the transactions or the project change.
 */
package talvatra;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionStateManager implements StatusSource, StateResolver, OfflineListener {
    private final MergeTrackingStore store;
    private final TransactionEvaluator revisionSource;
    /**
     * URLs of the project's working copy roots and files. An item counts as affected when any of
     * these URLs lies under the revision range of one of its children.
     */
    private final Set affectedFiles = new HashSet();
    private final boolean enabled;
    /**
     * Caches isAffectedCached answers per item; cleared together with the transactions or project
     * so that stale answers are not reused.
     */
    private final Map stateCache = new HashMap();
    /**
     * Queues each RevisionStateTask on the executor given to the constructor.
     */
    private final ExecutorTaskQueue worker;

    private RepositoryRoot project;
    /**
     * Keeps its previous value when setProject receives null for it.
     */
    private boolean forced;
    /**
     * Null until the first refresh; otherwise maps each item to true when a working copy revision
     * is below that item's revision.
     */
    private Map results;
    private List transactions;
    /**
     * The models this manager listened to after the last setProject call, used to attach and
     * detach listeners by set difference.
     */
    private Set previousModels = new HashSet();

    public RevisionStateManager(MergeTrackingStore revisionRanges, TransactionEvaluator revisionSource, Executor executor, boolean enabled) {
        this.store = revisionRanges;
        this.revisionSource = revisionSource;
        this.enabled = enabled;

        this.worker = new ExecutorTaskQueue(executor);
    }

    @Override
    public synchronized void updateStatuses(List transactions) {
        this.transactions = transactions;
        // Cleared before the new background run so that cached answers for the old list are not
        // reused.
        stateCache.clear();

        refresh();
    }

    @Override
    public synchronized WorkingCopyState getStatus(TransactionItem item) {
        ApplicationContext.assertUiThread();

        // With the feature off, every item reads as KNOWN.
        if (!enabled)
            return WorkingCopyState.KNOWN;

        // Items that touch no project file depend only on the store: KNOWN if the store covers the
        // item's revision in its range, UNKNOWN otherwise.
        if (!isAffectedCached(item))
            return store.isCovered(item.getRevisionRange(), item.getRevision()) ? WorkingCopyState.KNOWN : WorkingCopyState.UNKNOWN;

        // While forced, or before any results exist, affected items are treated as PRESENT.
        if (forced || results == null)
            return WorkingCopyState.PRESENT;

        // A missing entry or false gives PRESENT; only true gives MANAGED.
        Boolean status = (Boolean) results.get(item);

        return Boolean.TRUE.equals(status) ? WorkingCopyState.MANAGED : WorkingCopyState.PRESENT;
    }

    /**
     * The item's state for the actions that mark revisions read. An item touching the project
     * follows its working copy and cannot be marked: UNAVAILABLE while the working copy lacks the
     * revision (MANAGED), EXCLUDED while it has it (PRESENT). Other items are NEW until they are
     * marked, then UNCHANGED.
     */
    @Override
    @NotNull
    public synchronized EntryState resolve(@NotNull TransactionItem item) {
        final WorkingCopyState status = getStatus(item);
        if (status == WorkingCopyState.MANAGED)
            return EntryState.UNAVAILABLE;

        if (status == WorkingCopyState.PRESENT)
            return EntryState.EXCLUDED;

        return status == WorkingCopyState.UNKNOWN ? EntryState.NEW : EntryState.UNCHANGED;
    }

    @Override
    public synchronized boolean isStatusKnown(TransactionItem item) {
        // With no selected revisions, every item counts as known.
        Set selectedRevisions = this.revisionSource.getSelectedRevisions();
        if (selectedRevisions.isEmpty())
            return true;

        for (Iterator iterator1 = selectedRevisions.iterator(); iterator1.hasNext(); ) {
            SvnUrl url = (SvnUrl) iterator1.next();
            // Known as soon as any selected URL lies under the item's range; otherwise the answer
            // is whether the item touches the project.
            if (url.isDescendantOf(item.getRevisionRange()))
                return true;
        }

        return isAffectedCached(item);
    }

    public void onModelChanged(WorkingCopyModel source) {
        // Any change in a model being listened to reruns the background computation.
        refresh();
    }

    synchronized void setResults(Map results) {
        this.results = results;
    }

    public synchronized void setProject(@Nullable RepositoryRoot project, @Nullable Boolean forced) {
        this.affectedFiles.clear();
        this.stateCache.clear();

        this.project = project;
        // null keeps the previous forced flag, while TRUE or FALSE replaces it.
        this.forced = forced != null ? forced : this.forced;

        Set models = new HashSet();

        if (project != null) {
            // Called from a thread other than the UI thread, this waits while the URLs are
            // gathered on the UI thread.
            affectedFiles.addAll(collectAffectedFiles(project));

            project.getModels().forEach(models::add);
        }

        // Example: previous models {a, b} and new models {b, c} attach the listener to c, detach
        // it from a, and leave b untouched.
        Set added = new HashSet();
        added.addAll(models);
        added.removeAll(previousModels);

        Iterator toAdd = added.iterator();

        while (toAdd.hasNext()) {
            WorkingCopyModel model = (WorkingCopyModel) toAdd.next();
            model.addChangeListener(this);
        }

        Set removed = new HashSet();
        removed.addAll(previousModels);
        removed.removeAll(models);

        toAdd = removed.iterator();

        while (toAdd.hasNext()) {
            WorkingCopyModel model = (WorkingCopyModel) toAdd.next();
            model.removeChangeListener(this);
        }

        // Kept so the next call can compare against it. setProject does not call refresh, so
        // results update on the next updateStatuses or model change.
        previousModels = models;
    }

    private void refresh() {
        // With no transactions or no project there is nothing to compare, so results become an
        // empty map and every affected item reads as PRESENT.
        if (transactions == null || project == null) {
            setResults(new HashMap());
            return;
        }

        // Results arrive later through setResults; until they do, getStatus keeps using the
        // previous results.
        worker.submit(new RevisionStateTask(project, transactions, this));
    }

    private boolean isAffectedCached(TransactionItem item) {
        Boolean result = (Boolean) stateCache.get(item);
        if (result == null) {
            // A null lookup means the item is not cached yet, because cached values are boxed
            // Booleans.
            result = hasMatchingFile(item, affectedFiles);
            stateCache.put(item, result);
        }

        return result;
    }

    @NotNull
    private static Set collectAffectedFiles(final RepositoryRoot project) {
        // Working copy nodes are walked only on the SWT thread; a call from any other thread
        // re-enters this method there.
        if (ApplicationContext.isSwtThread(Thread.currentThread())) {
            Set result = new HashSet();

            for (Iterator iterator = project.getWorkingCopies().iterator(); iterator.hasNext(); ) {
                WorkingCopyNode2 node = (WorkingCopyNode2) iterator.next();

                DirectoryNode directory = node.getWorkingCopy().getRootModel();
                SvnUrl url = directory.getUrl();
                // Adds the root URL and then each file URL, skipping any null URL.
                if (url != null)
                    result.add(url);

                Set files = node.collectFiles(directory.getKey());
                for (DirectoryNode file : (Set<DirectoryNode>) files) {
                    url = file.getUrl();
                    if (url == null)
                        continue;

                    result.add(url);
                }
            }

            if (result == null) {
                throwNullReturn(0);
            }
            return result;
        } else {
            // collect on the dispatch thread instead
            Set result = (Set) ApplicationContext.callInUi(
                    () -> collectAffectedFiles(project),
                    null);

            // If callInUi yields null, the call ends in an IllegalStateException instead of
            // returning null.
            if (result == null) {
                throwNullReturn(1);
            }
            return result;
        }
    }

    private static boolean hasMatchingFile(TransactionItem item, Set files) {
        // Checks every child against every URL and returns at the first URL that lies under a
        // child's range.
        for (TransactionEntry entry : (List<TransactionEntry>) item.getChildren()) {
            for (Iterator iterator1 = files.iterator(); iterator1.hasNext(); ) {
                SvnUrl affectedFile = (SvnUrl) iterator1.next();
                if (affectedFile.isDescendantOf(entry.getRevisionRange()))
                    return true;
            }
        }

        return false;
    }

    @Override
    public void notifyChanged(Object source) {
        // Casts the source to WorkingCopyModel, so any other source throws ClassCastException.
        onModelChanged((WorkingCopyModel) source);
    }

    private static void throwNullReturn(int n) {
        String str = String.format("@NotNull method must not return null");
        throw new IllegalStateException(str);
    }
}
