package talvatra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.types.Status;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the statuses a core scan of one working copy reports into file and directory nodes and
 * hands them to the state lookup; nested working-copy roots are handed on to their own scans.
 */
final class LocalStatusCollector implements TreeWalkListener {
    @NotNull
    private final RepoPath2 repoPath;
    @NotNull
    private final WcRanges ranges;
    @NotNull
    private final StateLookup lookup;
    @NotNull
    private final ChangeSink sink;
    @NotNull
    private final NodeContext context;
    @NotNull
    private final ScanFlags flags;
    @NotNull
    private final ColumnSet request;
    @NotNull
    private final ScanOptions2 options;
    @NotNull
    private final Set touchedPaths;
    @NotNull
    private final Set ignoredPaths;
    @NotNull
    private final RangeSet pathList;
    private boolean changed;

    /**
     * @param repoPath     the repository path of the working-copy root
     * @param ranges       the ranges to scan, relative to the working-copy root
     * @param context      the context of the working copy, whose path is the root's model path
     * @param touchedPaths receives the repository paths of the files reported
     * @param ignoredPaths receives the repository paths of the ignored items reported
     * @param pathList     receives the model paths of externals, to be scanned in a second pass
     */
    public LocalStatusCollector(@NotNull final RepoPath2 repoPath, @NotNull final WcRanges ranges,
                                @NotNull final StateLookup lookup, @NotNull final ScanContext filter,
                                @NotNull final ChangeSink sink, @NotNull final NodeContext context,
                                @NotNull final ScanFlags flags, @NotNull final ColumnSet request,
                                @NotNull final ScanOptions2 options, @NotNull final Set touchedPaths,
                                @NotNull final Set ignoredPaths, @NotNull final RangeSet pathList,
                                @NotNull final StatusOptions statusOptions) {
        this.repoPath = repoPath;
        this.ranges = ranges;
        this.lookup = lookup;
        this.sink = sink;
        this.context = context;
        this.flags = flags;
        this.request = request;
        this.options = options;
        this.touchedPaths = touchedPaths;
        this.ignoredPaths = ignoredPaths;
        this.pathList = pathList;
    }

    /**
     * Whether a reported directory is newly locked: Subversion reports the working copy locked at it
     * (an interrupted operation) while the model did not hold it locked. The scanner then records
     * the working copy, and the refresh offers to clean it up.
     */
    public boolean hasChanges() {
        return changed;
    }

    /**
     * A file's status.
     */
    @Override
    public void onLockInfo(final DirStatus status) {
        final FileKey relativePath = status.getRelativePath();
        if (!ranges.contains(relativePath, true) || !acceptIgnored(status, relativePath)) {
            return;
        }
        final FileKey key = context.getPath().append(relativePath);
        final RepoPath2 itemPath = RepoPath2.append(repoPath, relativePath);
        touchedPaths.add(itemPath);

        final FileNode2 old = lookup.findStatus(key, false);
        final Status.Kind text = status.getTextKind();
        final Status.Kind props = status.getPropertyKind();
        final ContentState contentState = text == Status.Kind.conflicted ? ContentState.conflicted
                                          : text == Status.Kind.modified ? ContentState.modified : ContentState.normal;
        final PropState propState = props == Status.Kind.conflicted ? PropState.conflicted
                                    : props == Status.Kind.modified ? PropState.modified : PropState.normal;
        // The status's conflicted flag stands for any conflict; a tree conflict is one that is
        // neither in the text nor in the properties.
        final boolean treeConflicted = status.isTreeConflicted() && text != Status.Kind.conflicted && props != Status.Kind.conflicted;
        final ConflictType conflictType = text == Status.Kind.conflicted ? ConflictType.TEXT
                                          : props == Status.Kind.conflicted ? ConflictType.PROPERTY
                                          : treeConflicted ? ConflictType.TREE : null;
        final long revision = status.getRevision();
        final FileNode2 scanned = new FileNode2(context, key, itemPath, context.getStatus(), SvnNodeKind.kindOf(status),
                CollectionUtils.kindOf(status), old != null ? old.getState() : null, contentState, propState,
                conflictType, treeConflicted, null, old != null ? old.getFileState() : null,
                status.getRepositoryUrl(), revision != -1 ? revision : null,
                old != null ? old.getCopyFromUrl() : null, old != null ? old.getCopyFromRevision() : null,
                status.getChangelist(), readData(status), status.getWcLocked(),
                status.isFileExternal(), status.isSwitched(), false);

        if (old != null && isSame(old, scanned)) {
            lookup.updateStatus(old);
            return;
        }
        final boolean dirty = flags.isMarkDirty() || old != null && old.isDirty();
        lookup.updateStatus(dirty ? markDirty(scanned) : scanned);
    }

    /**
     * A directory's status; a nested working-copy root, and an external that is a working copy of
     * its own, is handed to the sink for its own scan.
     */
    @Override
    public void onStatus(final FileStatus status) {
        final FileKey relativePath = status.getRelativePath();
        if (!ranges.contains(relativePath, false) || !acceptIgnored(status, relativePath)) {
            return;
        }
        final FileKey key = context.getPath().append(relativePath);
        final DirectoryNode old = lookup.findNode(key, false);
        final Depth3 depth = ranges.getDepth(relativePath, false);

        if ((status.getOrigin() == ItemOrigin.NESTED_WORKING_COPY || status.getOrigin() == ItemOrigin.EXTERNAL && status.isWorkingCopyRoot())
            && !relativePath.isRoot()) {
            if (old != null && old.getContext() != context) {
                lookup.updateNode(old);
            } else {
                lookup.updateNode(createNestedRoot(key, RepoPath2.append(repoPath, relativePath), status.getOrigin() == ItemOrigin.EXTERNAL));
            }
            sink.add(key, new Entry(key, depth != null ? depth : Depth3.EMPTY));
            return;
        }

        // The root of an external's own working copy stays an external.
        final boolean external = status.getOrigin() == ItemOrigin.EXTERNAL || status.isFileExternal()
                                 || relativePath.isRoot() && old != null && old.isExternal();
        final long revision = status.getRevision();
        final long lastChangedRevision = status.getLastChangedRevision();
        final long lastChangedDate = status.getLastChangedDate();
        final Status.Kind text = status.getTextKind();
        final ModificationState modification = text == Status.Kind.modified || text == Status.Kind.conflicted
                                               ? ModificationState.MODIFIED
                                               : status.isPropertyModified() ? ModificationState.PROPERTIES_MODIFIED
                                               : ModificationState.NONE;
        // Only a range that lists the children of the directory scans it; an EMPTY range keeps
        // what the model knew.
        final boolean scannedChildren = depth != null && depth != Depth3.EMPTY;
        final DirectoryNode scanned = new DirectoryNode(context, key, RepoPath2.append(repoPath, relativePath),
                context.getStatus(), external ? SvnNodeKind.EXTERNAL : SvnNodeKind.kindOf(status),
                old != null ? old.getState() : null, status.getRepositoryUrl(), revision != -1 ? revision : null,
                revision != -1, external && revision != -1 ? revision : null,
                lastChangedRevision != -1 ? lastChangedRevision : null,
                lastChangedDate != -1 ? new Date(lastChangedDate) : null, status.getLastChangedAuthor(),
                old != null ? old.getCopyFromUrl() : null, old != null ? old.getCopyFromRevision() : null,
                status.getDepth(), external, status.isSwitched() || status.getOrigin() == ItemOrigin.SWITCHED,
                status.isWorkingCopyLocked(), scannedChildren || old != null && old.isScanned(), status.isTreeConflicted(),
                null, modification, old != null ? old.getRemoteModification() : ModificationState.NONE,
                old != null ? old.getDirtyState() : ChangeState.NONE,
                old != null ? old.getUnassignedState() : ChangeState.NONE,
                status.getWcLocked(), old != null ? old.isMergeable() : null);

        if (old != null && isSame(old, scanned)) {
            lookup.updateNode(old);
            return;
        }
        changed |= scanned.isLocked() && (old == null || !old.isLocked());
        lookup.updateNode(scanned);
    }

    /**
     * An external definition was found at the path; when the scan was meant to reach inside it,
     * the path is queued for a second pass, which scans it once the model holds it.
     */
    @Override
    public void onUrl(final FileKey path) {
        if (ranges.getDepth(path, false) == Depth3.INFINITY) {
            pathList.put(context.getPath().append(path), Depth3.INFINITY);
        }
    }

    /**
     * Sent when the scan of a range is complete; the nodes were handed on as they came.
     */
    @Override
    public void onRepository(@NotNull final FileKey path) {
    }

    /**
     * Records an ignored item; it is reported only when the scan includes ignored items.
     */
    private boolean acceptIgnored(@NotNull final EntryStatus status, @NotNull final FileKey relativePath) {
        if (status.getStatus() != ItemState.ignored) {
            return true;
        }
        ignoredPaths.add(RepoPath2.append(repoPath, relativePath));
        return options.isIncludeIgnored();
    }

    /**
     * The values the requested columns derive from the status, and the lock token.
     */
    @NotNull
    private NodeData readData(@NotNull final DirStatus status) {
        final Map values = new HashMap();
        final PropertyTarget target = values::put;
        for (final Object column : request.getItems()) {
            if (column instanceof PropertyHandler) {
                ((PropertyHandler) column).writeStatus(target, status);
            }
        }
        final String lockToken = status.getLockToken();
        if (lockToken != null) {
            values.put(NodeData.LOCK_TOKEN, lockToken);
        }
        return values.isEmpty() ? NodeData.EMPTY : new NodeData(values);
    }

    @NotNull
    private DirectoryNode createNestedRoot(@NotNull final FileKey key, @NotNull final RepoPath2 itemPath, final boolean external) {
        final NodeContext nested = new NodeContext(key, context.getInfo(), null);
        return new DirectoryNode(nested, key, itemPath, null, external ? SvnNodeKind.EXTERNAL : SvnNodeKind.NESTED_ROOT, null, null, null, false,
                null, null, null, null, null, null, null, external, false, false, false, false, null,
                ModificationState.NONE, ModificationState.NONE, ChangeState.NONE, ChangeState.NONE, null, null);
    }

    @NotNull
    private FileNode2 markDirty(@NotNull final FileNode2 node) {
        final NodeBuilder builder = new NodeBuilder();
        builder.start(node, context);
        builder.setDirty(true);
        return builder.build();
    }

    private static boolean isSame(@NotNull final FileNode2 old, @NotNull final FileNode2 scanned) {
        return old.getContext() == scanned.getContext() && old.getKind() == scanned.getKind()
               && old.getChangeKind() == scanned.getChangeKind() && old.getContentState() == scanned.getContentState()
               && old.getPropState() == scanned.getPropState() && old.isTreeConflicted() == scanned.isTreeConflicted()
               && Objects.equals(old.getUrl(), scanned.getUrl()) && Objects.equals(old.getRevision(), scanned.getRevision())
               && Objects.equals(old.getChangelist(), scanned.getChangelist()) && old.isExternal() == scanned.isExternal()
               && old.isSwitched() == scanned.isSwitched() && toMap(old.getProperties()).equals(toMap(scanned.getProperties()));
    }

    private static boolean isSame(@NotNull final DirectoryNode old, @NotNull final DirectoryNode scanned) {
        return old.getContext() == scanned.getContext() && old.getKind() == scanned.getKind()
               && Objects.equals(old.getUrl(), scanned.getUrl()) && Objects.equals(old.getRevision(), scanned.getRevision())
               && old.hasRevision() == scanned.hasRevision()
               && Objects.equals(old.getLastChangedRevision(), scanned.getLastChangedRevision())
               && Objects.equals(old.getLastAuthor(), scanned.getLastAuthor()) && old.getDepth() == scanned.getDepth()
               && old.isExternal() == scanned.isExternal() && old.isSwitched() == scanned.isSwitched()
               && old.isLocked() == scanned.isLocked() && old.isScanned() == scanned.isScanned()
               && old.hasTreeConflict() == scanned.hasTreeConflict()
               && old.getLocalModification() == scanned.getLocalModification();
    }

    @NotNull
    private static Map toMap(@NotNull final NodeData data) {
        final Map values = new HashMap();
        NodeData.copyInto(data, values::put);
        return values;
    }
}
