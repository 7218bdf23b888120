/*
 * Turns Subversion client notifications into change records and warning events for a copy callback
 * sink, resolving each notified path to a repository location first. Update and commit records are
 * also held in pending sets until a progress event arrives: an update flush or finish fills in
 * their URLs and revisions from the flush data or from working-copy info, and a commit flush
 * matches them to commit items by path. Each flush or finish clears its pending set after
 * processing it.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.miratra.util.io.PathNames;
import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.ClientNotifyInformation.Action;
import org.apache.subversion.javahl.ClientNotifyInformation.Status;
import org.apache.subversion.javahl.CommitItem;
import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listens for Subversion client events during update/commit operations
 * and translates them into change records for the log tree.
 */
public final class TreeLogListener extends NoOpNotifyListener {

    private static final Set UPDATE_ACTIONS;
    private static final Set COMMIT_ACTIONS;

    static {
        // Built once in the static block and wrapped unmodifiable; these sets decide which records
        // are held for later completion, not which actions are recorded.
        Set updates = new LinkedHashSet();
        updates.add(Action.update_add);
        updates.add(Action.update_delete);
        updates.add(Action.update_update);
        UPDATE_ACTIONS = Collections.unmodifiableSet(updates);

        Set commits = new LinkedHashSet();
        commits.add(Action.commit_added);
        commits.add(Action.commit_copied);
        commits.add(Action.commit_copied_replaced);
        commits.add(Action.commit_deleted);
        commits.add(Action.commit_modified);
        commits.add(Action.commit_replaced);
        COMMIT_ACTIONS = Collections.unmodifiableSet(commits);
    }

    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.treelog");

    /**
     * True only for update_update where both content and property state are unchanged,
     * inapplicable or unknown; such notifications produce no record.
     */
    public static boolean isUnchangedUpdate(ClientNotifyInformation info) {
        return info.getAction() == Action.update_update
                && isNoOpStatus(info.getContentState())
                && isNoOpStatus(info.getPropState());
    }

    /**
     * Records waiting for completion, held in hash sets so records equal by ChangeRecord equality
     * collapse to one.
     */
    private final Set pendingUpdates = new HashSet();
    private final Set pendingCommits = new HashSet();
    private final CopyCallback sink;
    private final SourceUrl nodeResolver;

    /** Paths for which a patch rejection hunk has already been reported. */
    private final Set reportedHunks = new HashSet();

    public TreeLogListener(@NotNull CopyCallback sink, @NotNull SourceUrl nodeResolver) {
        this.sink = sink;
        this.nodeResolver = nodeResolver;
    }

    @Override
    public void onNotify(ClientNotifyInformation info) {
        Action action = info.getAction();
        // A null path yields no file and no location, so the notification is dropped below.
        Path filePath = info.getPath() != null ? PathNames.toPath(info.getPath()) : null;
        boolean fileExists = filePath != null && Files.exists(filePath);

        ReposLocation location = filePath != null
                ? nodeResolver.locate(filePath, MessageUtil.toNodeKind(info.getKind()))
                : null;
        // Also dropped when the resolver returns null for the path.
        if (location == null) {
            return;
        }

        if (action == Action.skip) {
            // Detail messages, when present, are joined and preferred over the plain error
            // message; with neither, the event reads "Skipped".
            String message = info.getErrMsgDetails() != null
                    ? SvnErrorMessage.joinMessages(info.getErrMsgDetails())
                    : info.getErrMsg();
            sink.addEvent(ChangeKind2.MODIFIED, location, message != null ? message : "Skipped", Severity.WARNING);
            return;
        }

        if (action == Action.failed_external) {
            sink.addEvent(ChangeKind2.UPDATE_MODIFIED, location,
                    info.getErrMsg() != null
                            ? SvnErrorMessages.formatMessage(info.getErrMsg())
                            : "Failed to update external",
                    Severity.WARNING);
            return;
        }

        if (action == Action.patch_rejected_hunk) {
            String message = info.getErrMsg() != null
                    ? SvnErrorMessages.formatMessage(info.getErrMsg())
                    : "Failed to apply hunk";

            // Set.add returns false for a path already seen, so only the first rejected hunk per
            // file reaches the sink and later ones are only logged. Example: three rejected hunks
            // in one file give one warning event and two log lines.
            if (reportedHunks.add(filePath)) {
                sink.addEvent(ChangeKind2.MODIFIED, location, message, Severity.WARNING);
            } else {
                LOG.warn(location + ": " + message);
            }
            return;
        }

        // Checked after the special actions so those are reported whatever their content and
        // property states.
        if (isUnchangedUpdate(info)) {
            return;
        }

        // An action can be neither, in which case its record goes to the sink only.
        boolean isUpdate = UPDATE_ACTIONS.contains(action);
        boolean isCommit = COMMIT_ACTIONS.contains(action);

        // toRevision turns -1 into null, so an unknown revision is stored as null.
        Long revision;
        Long oldRevision;

        if (isUpdate && fileExists) {
            revision = toRevision(info.getRevision());
            oldRevision = toRevision(info.getOldRevision());
        } else {
            revision = toRevision(info.getRevision());
            oldRevision = toRevision(info.getOldRevision());
        }

        ChangeKind2 changeKind = toChangeKind(info.getAction());
        // Actions toChangeKind does not map, such as commit_copied_replaced, stop here with no
        // record.
        if (changeKind != null) {
            ItemState2 state = resolveItemState(info);
            ChangeRecord record = new ChangeRecord(changeKind, state, location, oldRevision, revision);

            // tree_conflict and patch records map to UPDATE_MODIFIED but are not in
            // UPDATE_ACTIONS, so they are never held pending.
            if (isCommit) {
                pendingCommits.add(record);
            } else if (isUpdate) {
                pendingUpdates.add(record);
            }

            // The record goes to the sink at once, before its URLs are known; a later flush
            // completes the same object.
            sink.addChange(record);
        }
    }

    @Override
    public void onEvent(ProgressEvent2 event) {
        // Other payload types are ignored.
        if (event.getPayload() instanceof CommitFlush) {
            flushCommits((CommitFlush) event.getPayload());
        } else if (event.getPayload() instanceof UpdateFinish) {
            finishUpdates((UpdateFinish) event.getPayload());
        } else if (event.getPayload() instanceof UpdateFlush) {
            flushUpdates((UpdateFlush) event.getPayload());
        }
    }

    private void flushUpdates(UpdateFlush flush) {
        // Revisions are keyed by node path; a missing entry leaves both revision and URL null.
        Map revisions = flush.getRevisions();

        for (ChangeRecord record : (Set<ChangeRecord>) pendingUpdates) {
            Path nodeFile = record.getNode().getPath();

            // Modified records get revision and URL from the flush map plus the working-copy URL
            // from a fresh info lookup; added or deleted records only get the flush root URL, and
            // only if their file still exists, so deleted nodes are left alone.
            if (isUpdateModified(record)) {
                PathRevision pathRevision = (PathRevision) revisions.get(nodeFile);
                SvnUrl revisionUrl = pathRevision != null ? pathRevision.getPath() : null;
                Long revisionNumber = pathRevision != null ? pathRevision.getRevision() : null;
                WorkingCopyInfo wcInfo = lookupLocalInfo(nodeFile);
                SvnUrl repositoryRoot = wcInfo != null ? wcInfo.getUrl() : null;

                record.setLocation(revisionNumber, revisionUrl, flush.getRootUrl(), repositoryRoot);
            } else if (Files.exists(nodeFile)) {
                record.setRootUrl(flush.getRootUrl());
            }
        }

        // Cleared even when some records got nothing, so a later flush never revisits them.
        pendingUpdates.clear();
    }

    private void flushCommits(CommitFlush flush) {
        // Without commit info the pending commits are discarded unfinished by the clear below.
        if (flush.getCommitInfo() != null) {
            long committedRevision = flush.getCommitInfo().getRevision();
            // Later items with the same path replace earlier ones in the index.
            Map itemsByPath = indexByPath(flush.getItems());

            for (ChangeRecord record : (Set<ChangeRecord>) pendingCommits) {
                Preconditions.checkNotNull(record.getNode(), "Path is null");
                // Commit items are looked up by the path of the record's node itself.
                Path nodePath = record.getNode().getPath();
                CommitItem commitItem = (CommitItem) itemsByPath.get(nodePath);

                // A pending commit with no matching item aborts the flush with an exception,
                // leaving the pending set uncleared.
                if (commitItem == null) {
                    throw new CacheException2("Commit event not found for path: " + nodePath);
                }

                SvnUrl commitUrl = null;
                Long oldRevision = toRevision(commitItem.getRevision());
                Long newRevision = null;
                SvnUrl copyFromUrl;

                // A node missing after the commit keeps no new revision or URL; its commit URL
                // is treated as the copy source.
                if (Files.exists(nodePath)) {
                    // For an existing node the committed revision and the item's URL become the
                    // new location, and its copy URL, if any, becomes the source.
                    commitUrl = toUrl(commitItem.getUrl());
                    newRevision = committedRevision;
                    copyFromUrl = toUrl(commitItem.getCopyUrl());
                } else {
                    copyFromUrl = toUrl(commitItem.getUrl());
                }

                // Example: committed revision 42 for a deleted node whose item revision is -1
                // gives an old revision of 41 and the item URL as source, with no new revision or
                // URL.
                if (copyFromUrl != null && oldRevision == null) {
                    oldRevision = committedRevision - 1L;
                }

                // Example: a modified file with item revision 40 and no copy URL gets its own
                // commit URL as source, so old 40 and new 42 share one URL.
                if (copyFromUrl == null && oldRevision != null) {
                    copyFromUrl = commitUrl;
                }

                record.setLocation(oldRevision, copyFromUrl, newRevision, commitUrl);
            }
        }

        pendingCommits.clear();
    }

    private void finishUpdates(UpdateFinish finish) {
        // Runs like flushUpdates but without a revisions map; modified records take their copy
        // source and target from working-copy info instead.
        for (ChangeRecord record : (Set<ChangeRecord>) pendingUpdates) {
            Path nodeFile = record.getNode().getPath();

            if (isUpdateModified(record)) {
                WorkingCopyInfo wcInfo = lookupLocalInfo(nodeFile);
                if (wcInfo != null) {
                    Long oldRevision = record.getOldRevision();
                    SvnUrl url = wcInfo.getUrl();
                    // The source URL is set only when an old revision is known; otherwise only the
                    // target URL is set.
                    record.setCopySource(oldRevision != null ? url : null, url);
                }
            } else if (Files.exists(nodeFile)) {
                record.setRootUrl(finish.getRootUrl());
            }
        }

        pendingUpdates.clear();
    }

    @Nullable
    private WorkingCopyInfo lookupLocalInfo(@NotNull Path nodeFile) {
        try {
            // Opens a new default session for each lookup, so a flush costs one info call per
            // modified record.
            Info info = SvnSession.createDefault().createSession().getInfo(nodeFile);
            if (info == null) {
                return null;
            }

            WorkingCopyInfo wcInfo = new WorkingCopyInfo();
            if (info.getUrl() != null) {
                wcInfo.setUrl(SvnUrl.parse(info.getUrl()));
            }
            if (info.getCopyFromUrl() != null) {
                wcInfo.setCopyFromUrl(SvnUrl.parse(info.getCopyFromUrl()));
            }
            return wcInfo;
        } catch (SubversionException e) {
            // Errors are logged and reported as null, which callers treat as no working-copy URL.
            LOG.error("Error retrieving local info for file: " + PathNames.toPathString(nodeFile), e);
            return null;
        }
    }

    private static boolean isUpdateModified(ChangeRecord record) {
        return ChangeKind2.UPDATE_MODIFIED == record.getKind();
    }

    private static boolean isNoOpStatus(Status status) {
        return status == Status.unchanged
                || status == Status.inapplicable
                || status == Status.unknown;
    }

    @Nullable
    private static ChangeKind2 toChangeKind(Action action) {
        // Maps each action to a kind by identity checks; any action not listed gives null.
        if (action == Action.add) return ChangeKind2.ADD;
        if (action == Action.commit_added) return ChangeKind2.COMMIT_ADDED;
        if (action == Action.commit_copied) return ChangeKind2.COMMIT_COPIED;
        if (action == Action.commit_deleted) return ChangeKind2.COMMIT_DELETED;
        if (action == Action.commit_modified) return ChangeKind2.COMMIT_MODIFIED;
        if (action == Action.commit_replaced) return ChangeKind2.COMMIT_REPLACED;
        if (action == Action.copy) return ChangeKind2.COPY;
        if (action == Action.delete) return ChangeKind2.REMOVED;
        if (action == Action.locked) return ChangeKind2.LOCKED;
        if (action == Action.revert) return ChangeKind2.REVERT;
        if (action == Action.resolved) return ChangeKind2.RESOLVED;
        if (action == Action.unlocked) return ChangeKind2.UNLOCKED;
        if (action == Action.update_add) return ChangeKind2.UPDATE_ADD;
        if (action == Action.update_delete) return ChangeKind2.UPDATE_DELETE;
        if (action == Action.update_update) return ChangeKind2.UPDATE_MODIFIED;
        if (action == Action.property_added) return ChangeKind2.PROPERTY_CHANGE;
        if (action == Action.property_deleted) return ChangeKind2.PROPERTY_CHANGE;
        if (action == Action.property_modified) return ChangeKind2.PROPERTY_CHANGE;
        if (action == Action.upgraded_path) return ChangeKind2.UPGRADE;
        if (action == Action.tree_conflict) return ChangeKind2.UPDATE_MODIFIED;
        if (action == Action.patch) return ChangeKind2.UPDATE_MODIFIED;
        return null;
    }

    private static Long toRevision(long revision) {
        // -1 marks no revision and becomes null; any other value, 0 included, is boxed as it is.
        return revision != -1L ? revision : null;
    }

    private static SvnUrl toUrl(String urlString) {
        // Null or unparsable text gives null rather than an exception.
        try {
            return urlString != null ? SvnUrl.parse(urlString) : null;
        } catch (CacheException e) {
            return null;
        }
    }

    private static ItemState2 resolveItemState(ClientNotifyInformation info) {
        // Tree conflict actions and conflicted content are the only conflict cases; property state
        // alone does not mark a conflict.
        if (info.getAction() == Action.tree_conflict) {
            return ItemState2.CONFLICT;
        }

        if (info.getContentState() == Status.conflicted) {
            return ItemState2.CONFLICT;
        }

        return ItemState2.NORMAL;
    }

    private static Map indexByPath(Set items) {
        // A null item set gives an empty index, so any pending commit then fails its lookup.
        if (items == null) {
            return Collections.emptyMap();
        }

        Map result = new HashMap();
        for (CommitItem item : (Set<CommitItem>) items) {
            // Keys are Paths from PathNames.toPath, the same form onNotify used to locate nodes.
            result.put(PathNames.toPath(item.getPath()), item);
        }
        return result;
    }
}
