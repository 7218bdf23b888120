/*
 * Computes in the background which transaction items have revisions newer than the project's
 * working copies. It walks every working copy model and keeps the lowest revision seen for each
 * URL. It then checks each item's children against that map by revision range. The resulting map
 * from item to boolean is handed to the owning RevisionStateManager through setResults and
 * replaces the earlier results.
 */
package talvatra;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class RevisionStateTask implements BackgroundTask {
    private final List transactions;
    private final RepositoryRoot project;
    private final RevisionStateManager owner;

    public RevisionStateTask(RepositoryRoot project, List transactions, RevisionStateManager owner) {
        this.transactions = transactions;
        this.project = project;
        this.owner = owner;
    }

    @Override
    public String getName() {
        return "Project-Transaction-Revision-State";
    }

    @Override
    public void execute(@NotNull CancelToken cancelToken) {
        if (cancelToken == null) {
            throwNullArgument(0);
        }

        Map revisionRanges = new HashMap();

        WorkingCopyModels projects = this.project.getModels();
        // With no models the task returns without calling setResults, so the owner keeps its
        // previous results.
        if (projects == null) {
            return;
        }

        for (WorkingCopyModel project : (Iterable<WorkingCopyModel>) projects) {
            project.visitModels(FileKey.ROOT, (directory, files, subModels, visitor) -> {
                // The directory node and each of its files feed the same map of lowest revisions.
                accumulateMinRevision(directory, revisionRanges);
                for (Object file : files) {
                    accumulateMinRevision((FileNode2) file, revisionRanges);
                }

                return true;
            });
        }

        Map result = new HashMap();
        for (TransactionItem item : (List<TransactionItem>) transactions) {
            boolean hasMatches = false;
            for (TransactionEntry entry : (List<TransactionEntry>) item.getChildren()) {
                // Looks up the lowest revision by the child's revision range; children whose range
                // matches no working copy URL are skipped.
                Long minWorkingCopyRevision = (Long) revisionRanges.get(entry.getRevisionRange());
                if (minWorkingCopyRevision == null)
                    continue;

                // True if any matched child's lowest working copy revision is below the item's
                // revision. Example: for item revision 120, a child at minimum 100 gives true,
                // while a child at 120 or 130 gives false.
                hasMatches |= minWorkingCopyRevision < item.getRevision();
            }

            // Every item gets an entry, and it is false when no child matched.
            result.put(item, hasMatches);
        }

        owner.setResults(result);
    }

    // keeps the lowest working copy revision per URL
    private static void accumulateMinRevision(FileNode node, Map minWorkingCopyRevisions) {
        StateValue state = node.getState();

        SvnUrl url = node.getUrl();
        if (state == null || url == null)
            return;

        // Deleted nodes, and directory nodes of kind DIRECTORY, do not count toward the minimum.
        if (state == StateValue.DELETED)
            return;
        if (node instanceof DirectoryNode && ((DirectoryNode) node).getKind() == SvnNodeKind.DIRECTORY)
            return;

        long workingCopyRevision;
        if (state == StateValue.ADDED) {
            // Added nodes count as revision 0, so a URL that has an added node matches every item
            // with a revision above 0.
            workingCopyRevision = 0L;
        } else {
            Long revision = node.getRevision();
            if (revision == null) {
                // A node with no revision also counts as 0.
                revision = 0L;
            }
            workingCopyRevision = (Long) Preconditions.checkNotNull(revision);
        }
        Long accumulatedRevision = (Long) minWorkingCopyRevisions.get(url);
        if (accumulatedRevision != null)
            workingCopyRevision = Math.min(workingCopyRevision, accumulatedRevision);

        minWorkingCopyRevisions.put(url, workingCopyRevision);
    }

    private static void throwNullArgument(int n) {
        String str = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(str);
    }
}
