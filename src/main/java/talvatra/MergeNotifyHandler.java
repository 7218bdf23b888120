/*
 * Turns notifications from a Subversion client merge into entries of the merge tree. Each notified
 * path is mapped to a repository location; a directory change other than UNCHANGED sets that
 * node's status, keeping its content status. A changed file not yet in the tree first gets an item
 * seeded with a default candidate whose content and property states come from the notification's
 * conflict flags. Each changed file then gets a candidate with the item's statuses, its path
 * relative to the base, the notified revision and, for additions, a URL. startOperation chains
 * this listener with a progress notifier.
 */
package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.ClientNotifyInformation;

final class MergeNotifyHandler extends NoOpNotifyListener implements ActionContext {
    private final SourceUrl nodeLookup;
    private final SvnUrl externalResolver;
    private final FileKey baseUrl;
    private final MergeTreeNode mergeState;

    public MergeNotifyHandler(MergeTreeNode mergeState, SvnUrl externalResolver, FileKey baseUrl, SourceUrl nodeLookup) {
        this.mergeState = mergeState;
        this.externalResolver = externalResolver;
        this.baseUrl = baseUrl;
        this.nodeLookup = nodeLookup;
    }

    @Override
    public void onNotification(ChangeKind2 kind, ReposLocation location, String message, Severity severity) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public NotifyListener startOperation(ErrorHandler errorHandler, CancelToken credentials) {
        ProgressNotifier progress = new ProgressNotifier(errorHandler, credentials);

        if (credentials != null)
            CancellationException.checkCancelled(credentials, true);
        return new CompositeListener(java.util.List.of(this, progress));
    }

    @Override
    public void onNotify(ClientNotifyInformation information) {
        // Notifications without a path are ignored, as are paths the lookup can't place.
        if (information == null || information.getPath() == null) {
            return;
        }

        Path path = PathNames.toPath(information.getPath());
        final ChangeType3 changeType = ChangeType3.fromNotify(information);

        ReposLocation location = nodeLookup.tryLocate(path, MessageUtil.toNodeKind(information.getKind()));
        if (location == null) {
            return;
        }

        if (location.isDirectory()) {
            if (changeType != ChangeType3.UNCHANGED) {
                // With create true a node is expected; the assert runs only when assertions are
                // enabled.
                final MergeTreeNode node = MergeTreeNode.findOrCreate(mergeState, location.getRepoPath().getPath(), true);

                assert node != null;
                node.setStatus(changeType, node.getContentStatus());
            }
        }
        else {
            if (changeType == ChangeType3.UNCHANGED) {
                return;
            }

            // The first lookup doesn't create, so only a path not yet in the tree is seeded.
            // Example: content conflicted and properties not conflicted give CONFLICTING content
            // and MODIFIED properties.
            MergeItem item = MergeItem.findOrCreate(mergeState, location.getRepoPath().getPath(), false);
            if (item == null) {
                item = MergeItem.findOrCreate(mergeState, location.getRepoPath().getPath(), true);

                assert item != null;
                final ConflictStatus contentStatus = information.getContentState() == ClientNotifyInformation.Status.conflicted ? ConflictStatus.CONFLICTING : ConflictStatus.MODIFIED;
                final ConflictStatus propertiesStatus = information.getPropState() == ClientNotifyInformation.Status.conflicted ? ConflictStatus.CONFLICTING : ConflictStatus.MODIFIED;

                item.addCandidate(new MergeCandidate(MergeCandidate.DEFAULT_MERGE, new MergeSource2(location), changeType, contentStatus, propertiesStatus, item.getRevisionRange(), null, 0));
            }

            // For SKIPPED both statuses are null; otherwise they are taken from the item as it
            // stands.
            final ConflictStatus contentStatus = changeType != ChangeType3.SKIPPED ? item.getContentStatus() : null;
            final ConflictStatus propertiesStatus = changeType != ChangeType3.SKIPPED ? item.getPropertiesStatus() : null;

            // The item's path must relativize against baseUrl; a null result throws
            // CacheException2 naming both paths.
            FileKey target = item.getCurrent().relativize(baseUrl);
            if (target == null) {
                throw new CacheException2(item.getCurrent() + " " + baseUrl);
            }

            // Only ADDED gets a URL: the external resolver URL plus the relative target.
            final SvnUrl url = changeType == ChangeType3.ADDED ? externalResolver.appendPath(target) : null;

            item.addCandidate(new MergeCandidate(MergeCandidate.DEFAULT_MERGE, item.getMergeSource(), changeType, contentStatus, propertiesStatus, new NodeIdRevision(target, information.getRevision()), url, 3));
        }
    }

    public MergeTreeNode getMergeState() {
        return mergeState;
    }
}
