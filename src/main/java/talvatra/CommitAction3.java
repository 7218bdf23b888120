/*
 * Commits a set of targets in groups, one group per pair of key name and commit message, with one
 * commit call per group. perform lets the candidate collector turn the targets into commit
 * settings and buckets their items into a NodeTree by that pair. It also records the lowest flags
 * value per group, the lock files and, optionally, the external revision pins. Groups are
 * committed in order of priority, then name, then message, through commitGroup. commitGroup first
 * schedules adds, removals, moves, case renames and empty-parent deletions, then issues the
 * commit. Afterwards locks are released, pinned externals are moved to each group's last revision,
 * a summary is posted and the collected notifications go to the post-processor.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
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

public final class CommitAction3 implements CommandExecutor {
    /**
     * Chooses the node-kind set used for locks; the extended variant is the standard set plus
     * missing and unversioned nodes.
     */
    public static Set selectLocks(boolean includeExtendedPropertyChanges) {
        return includeExtendedPropertyChanges ? extendedLocks() : standardLocks();
    }
    /**
     * Same choice for the property-related node-kind set, again widened by missing and unversioned
     * nodes.
     */
    public static Set selectProps(boolean includeExtendedPropertyChanges) {
        return includeExtendedPropertyChanges ? extendedProps() : standardProps();
    }
    private final Set targets;
    /**
     * Read only at the end of perform, to map the collected notifications by item before they
     * reach the post-processor.
     */
    private final SourceUrl commitOptions;
    @Nullable
    private final ChangelistService postCommitHook;
    /**
     * Passed unchanged to every commit call made by commitGroup.
     */
    private final boolean keepLocks;
    /**
     * Decides whether external revision pins are looked up, and has its properties reset after all
     * groups are committed.
     */
    private final CommitOptions externalsState;
    /**
     * Turns the initial targets into the CommitSettings list that perform groups and commits.
     */
    private final ListTransformer candidateCollector;
    private final ResultProcessor postProcessor;
    public CommitAction3(@NotNull Set targets, @NotNull SourceUrl commitOptions, @Nullable ChangelistService postCommitHook, boolean keepLocks, @NotNull CommitOptions externalsState, @NotNull ListTransformer transformer, @NotNull ResultProcessor postProcessor) {
        this.commitOptions = commitOptions;
        this.targets = targets;
        this.postCommitHook = postCommitHook;
        this.keepLocks = keepLocks;
        this.externalsState = externalsState;
        this.candidateCollector = transformer;
        this.postProcessor = postProcessor;
    }
    @Override
    @Nullable
    public TaskResult perform(SvnSession mgr, ActionContext container, ActionProgress info, ErrorHandler errorHandler, CancelToken token) {
        // Both this collector and the operation listener are wrapped in one composite listener, so
        // the collector sees every notification of the shared session, including those of every
        // group's commit.
        NotifyCollector2 h = new NotifyCollector2();
        SvnOperations sess = mgr.createSession(new CompositeListener(List.of(container.startOperation(errorHandler, token), h)));
        Stopwatch t = new Stopwatch();
        // Copies the transformer's result into a fresh mutable list before iterating it.
        List settings = new ArrayList(this.candidateCollector.transform(new ArrayList(this.targets), mgr, container.startOperation(errorHandler, token)));
        NodeTree grouped = NodeTree.create();
        Set lockFiles = new HashSet();
        Map priorities = new HashMap();
        Map externalRevisions = new HashMap();
        for (CommitSettings settings1 : (List<CommitSettings>) settings) {
            // Settings sharing key name and message fall into one group and are committed
            // together; for example, two settings for name "trunk" with message "fix" merge their
            // items into one commit.
            StringPair groupKey = new StringPair(settings1.getKey().getName(), settings1.getMessage());
            for (CommitItem2 item : (Iterable<CommitItem2>) settings1.getOptions()) {
                grouped.add(groupKey, item);
            }
            lockFiles.addAll(settings1.getSelection());
            // A group's priority is the minimum flags value of its settings; for example, flags 2
            // and then 0 leave 0, so that group sorts earlier.
            Integer existingPriority = (Integer)priorities.get(groupKey);
            if (existingPriority == null) {
                priorities.put(groupKey, settings1.getFlags());
            } else {
                priorities.put(groupKey, Math.min(existingPriority, settings1.getFlags()));
            }
            // Pins are looked up only when the externals state reports merged; findExternal
            // returns null when no fixed-revision definition is found, and then nothing is
            // recorded.
            if (this.externalsState.isMerged()) {
                ExternalRevisionPin pin = ExternalRevisionPin.findExternal(settings1, sess);
                if (pin != null) {
                    ((List)externalRevisions.computeIfAbsent(groupKey, groupKey2n -> new ArrayList())).add(pin);
                }
            }
        }
        // Every grouped key has a priority, because each settings entry stores one before the
        // sort. Ties fall back to the key name and then the message.
        List sortedKeys = Lists.sorted(grouped.keySet(), (Comparator<StringPair>) (o1, o2) -> {
            int priorityCompare = ComparatorUtils.compare((Integer)priorities.get(o1), (Integer)priorities.get(o2));
            if (priorityCompare != 0) {
                return priorityCompare;
            }
            int ownerCompare = ComparatorUtils.compare((Comparable)o1.getFirst(), (Comparable)o2.getFirst());
            if (ownerCompare != 0) {
                return ownerCompare;
            }
            return ComparatorUtils.compare((Comparable)o1.getSecond(), (Comparable)o2.getSecond());
        });
        List allRevisions = new ArrayList();
        Map singularCommitRevisions = new HashMap();
        Iterator keyIterator = sortedKeys.iterator();
        // Each pass commits one group; once the keys run out, the final block runs and returns.
        while (true) {
            if (!keyIterator.hasNext()) {
                // Locks gathered from all settings are released in a single call, after every
                // group has been committed.
                if (lockFiles.size() > 0) {
                    unlock(lockFiles, sess);
                }
                for (Map.Entry entry : (Set<Map.Entry>) externalRevisions.entrySet()) {
                    StringPair key = (StringPair)entry.getKey();
                    List pins = (List)entry.getValue();
                    // A group whose commit produced no revision is skipped with a warning, leaving
                    // its pinned externals untouched.
                    Long commitRevision = (Long)singularCommitRevisions.get(key);
                    if (commitRevision == null) {
                        log.warn("No single revision found for " + key.getFirst());
                        continue;
                    }
                    for (ExternalRevisionPin pin : (List<ExternalRevisionPin>) pins) {
                        pin.updateExternalRevision(commitRevision, sess);
                    }
                }
                // The reset of the externals properties is deferred through runLater rather than
                // run inline.
                ApplicationContext.runLater(() -> this.externalsState.applyProperties(new HashMap()));
                if (allRevisions.isEmpty()) {
                    container.onMessage("Nothing to commit");
                } else {
                    // Joins the revisions in commit order; for example, revisions 101 and 102 give
                    // "Committed revision 101, 102".
                    StringBuilder sb = new StringBuilder();
                    sb.append("Committed revision ");
                    Iterator iter = allRevisions.iterator();
                    while (iter.hasNext()) {
                        sb.append(iter.next());
                        if (iter.hasNext()) {
                            sb.append(", ");
                        }
                    }
                    container.onMessage(sb.toString());
                }
                this.postProcessor.process(NotifyCollector2.mapByItem(this.commitOptions, h.getCollected()), mgr, container.startOperation(errorHandler, token));
                // Always returns null; the outcome is reported only through container messages and
                // the post-processor.
                return null;
            }
            StringPair key = (StringPair)keyIterator.next();
            List result = this.commitGroup(mgr, container, errorHandler, token, Lists.sorted(grouped.get(key), new CommitItemComparator()), key.getSecond(), sess);
            allRevisions.addAll(result);
            // The last revision in the group's list stands for the whole group; an empty list
            // gives null, so no entry is stored.
            Long singleRevision = (Long)Lists.last((Iterable)result);
            if (singleRevision != null) {
                singularCommitRevisions.put(key, singleRevision);
            }
        }
    }
    /**
     * Prepares and commits one group. Items are split into plain commits, removals, additions and
     * others needing working-copy changes. Adds and removes are applied first, then the others,
     * and the accumulated paths are committed in one call. Returns the revisions reported by the
     * commit callback.
     */
    private List commitGroup(SvnSession mgr, ActionContext container, ErrorHandler errorHandler, CancelToken token, List items, String message, SvnOperations svnsess) {
        RepoPath2 targetPath;
        errorHandler.setProgress(0L, 1L);
        errorHandler.setText(Strings.localize("Preparing commit"));
        ParentPathFinder parentPathFinder = new ParentPathFinder(mgr);
        Set toCommit = new HashSet();
        Set toAdd = new HashSet();
        Set toRemove = new HashSet();
        List others = new ArrayList();
        // Type checks run in this order and the first match wins. Moved changes contribute both
        // their path and their target revision, uncommittable items are only logged, and every
        // unmatched item goes to others.
        for (CommitItem2 item : (List<CommitItem2>) items) {
            if (item instanceof CommittableItem) {
                toCommit.add(item.getStatus().getRepoPath());
                continue;
            }
            if (item instanceof MovedChange) {
                toCommit.add(item.getStatus().getRepoPath());
                toCommit.add(((MovedChange)item).getTargetRevision());
                continue;
            }
            if (item instanceof MissingChange) {
                toRemove.add(item.getStatus().getRepoPath());
                continue;
            }
            if (item instanceof UncommittableChange) {
                log.warn("Ignoring uncommittable item " + item.getStatus().getRepoPath());
                continue;
            }
            if (item instanceof UnversionedChange) {
                // An unversioned item adds its own path plus every unmanaged ancestor below the
                // finder's ancestor, so parent directories get scheduled as well.
                toAdd.addAll(collectPathsUpTo(item.getStatus().getRepoPath(), svnsess, parentPathFinder));
                continue;
            }
            others.add(item);
        }
        // Added and removed paths must also be committed, so they join the commit set.
        toCommit.addAll(toAdd);
        toCommit.addAll(toRemove);
        // For example, 2 adds, 1 removal and 1 other item with 5 paths to commit give
        // mainTaskTotal 4 and total 9. Math.max keeps the progress range at least 1 when
        // everything is empty.
        int mainTaskTotal = toAdd.size() + toRemove.size() + others.size();
        int total = mainTaskTotal + toCommit.size();
        SubProgress progress = SubProgress.create(errorHandler, 0L, mainTaskTotal, Math.max(1, total));
        if (toAdd.size() > 0) {
            log.info("Adding " + toAdd.size() + " files.");
            // Adds run in the comparator's path order with depth EMPTY, so each call schedules
            // only that node; this is why the ancestors were collected separately.
            for (RepoPath2 targetPath1 : (List<RepoPath2>) Lists.sorted(toAdd, RepoPathComparator2.INSTANCE)) {
                svnsess.add(targetPath1, Depth3.EMPTY, false, false, false);
            }
        }
        progress.setProgress(toAdd.size(), mainTaskTotal);
        if (toRemove.size() > 0) {
            log.info("Removing " + toRemove.size() + " files.");
            svnsess.remove(SvnOperations.toLinkedSet(Lists.sorted(toRemove, RepoPathComparator2.INSTANCE)), false, false);
        }
        progress.setProgress(toAdd.size() + toRemove.size(), mainTaskTotal);
        // The other items are handled in the reverse of CommitItemComparator order.
        others.sort(new CommitItemComparator());
        Collections.reverse(others);
        CancellationChecker cancelCheck = new CancellationChecker(token);
        PathWalker walker = new PathWalker(others, progress);
        while (walker.hasNext()) {
            SmartMoveChange move;
            CommitItem2 item = (CommitItem2)walker.next();
            // A smart move moves its source onto the status path, and both paths are then
            // committed.
            if (item instanceof SmartMoveChange) {
                RepoPath2 renameTarget;
                move = (SmartMoveChange)item;
                renameTarget = move.getSmartMove().getSource();
                targetPath = move.getStatus().getRepoPath();
                svnsess.move(Collections.singletonList(renameTarget.toFilePath()), targetPath.toFilePath(), true, false, true, true, null);
                toCommit.add(renameTarget);
                toCommit.add(targetPath);
            } else if (item instanceof CaseChangedItem) {
                targetPath = item.getStatus().getRepoPath();
                CaseChangeTracker.renameToCanonicalCase(targetPath, mgr);
                toCommit.add(targetPath);
            } else if (item instanceof EmptyParentItem) {
                // An empty-parent item contributes its path only if deleteIfEmpty actually removed
                // it, and contributes nothing otherwise.
                toCommit.addAll(deleteIfEmpty(item.getStatus(), mgr, container, errorHandler, token));
            } else {
                // Any other item type reaching this loop throws CacheException2.
                throw new CacheException2();
            }
            // Cancellation is checked after each item, so a started move or rename completes
            // before the loop stops.
            cancelCheck.checkCancelled();
        }
        // When the commit set is empty, no commit call is made and an empty list is returned.
        if (toCommit.isEmpty()) {
            log.info("Nothing to commit");
            container.onMessage("Nothing to commit");
            return Collections.emptyList();
        }
        log.info("Committing " + toCommit + " with (keepLocks=" + this.keepLocks + ")");
        SubProgress.create(errorHandler, mainTaskTotal, total, total).setText(Strings.localize("Committing files"));
        List revisions = new ArrayList();
        int callback = 1;
        // The message reaches the commit through LogMessageCallback. The handler records the
        // revision of each commit event that carries commit info.
        svnsess.commit(toCommit, Depth3.INFINITY, this.keepLocks, true, null, null, new LogMessageCallback(message), commit -> {
            if (commit.isCommit()) {
                CommitEvent result = (CommitEvent)commit.getPayload();
                if (result.getCommitInfo() != null) {
                    revisions.add(result.getCommitInfo().getRevision());
                }
            }
        });
        // A commit can report no revision at all; the user is then told nothing was committed and
        // the empty list is returned.
        if (revisions.isEmpty()) {
            log.info("Nothing to commit");
            container.onMessage("Nothing to commit");
        }
        if (this.postCommitHook != null) {
            // The change sets belong to the UI thread.
            ApplicationContext.syncExec(() -> this.postCommitHook.removeChangelists(toCommit, mgr, new ChangeFilter()), null);
        }
        return revisions;
    }
    /**
     * Climbs from path towards the ancestor found by ParentPathFinder, excluding that ancestor,
     * and collects every level not yet managed in the working copy. For example, a/b/c with
     * ancestor a, where only a is managed, yields a/b/c and a/b. If the finder returns null, the
     * climb continues until getParent returns null.
     */
    private static Set collectPathsUpTo(@NotNull RepoPath2 path, @NotNull SvnOperations sess, @NotNull ParentPathFinder parentPathFinder) {
        RepoPath2 parentPath = parentPathFinder.findAncestor(path);
        HashSet requiredPaths = new HashSet();
        RepoPath2 requiredPath = path;
        while (requiredPath != null && (parentPath == null || !requiredPath.equals(parentPath))) {
            if (!WorkingCopy.isManagedIn(requiredPath.toFilePath(), sess)) {
                requiredPaths.add(requiredPath);
            }
            requiredPath = requiredPath.getParent(false);
        }
        return requiredPaths;
    }
    private static Set standardLocks() {
        // Unlike the property set, the standard lock set also includes both history-scheduled
        // kinds and merged nodes.
        return SvnNodeKind.setOf(SvnNodeKind.MODIFIED, SvnNodeKind.ADDED, SvnNodeKind.COPIED, SvnNodeKind.MOVED, SvnNodeKind.HISTORY_SCHEDULED, SvnNodeKind.HISTORY_SCHEDULED_MODIFIED, SvnNodeKind.REPLACED, SvnNodeKind.CONFLICT, SvnNodeKind.PROPERTIES_MODIFIED, SvnNodeKind.REMOVED, SvnNodeKind.MERGED);
    }
    private static Set extendedLocks() {
        return CollectionUtils.union(CommitAction3.standardLocks(), SvnNodeKind.setOf(SvnNodeKind.MISSING, SvnNodeKind.UNVERSIONED));
    }
    private static Set standardProps() {
        return SvnNodeKind.setOf(SvnNodeKind.REMOVED, SvnNodeKind.ADDED, SvnNodeKind.COPIED, SvnNodeKind.MOVED, SvnNodeKind.REPLACED, SvnNodeKind.CONFLICT, SvnNodeKind.PROPERTIES_MODIFIED, SvnNodeKind.MODIFIED);
    }
    private static Set extendedProps() {
        return CollectionUtils.union(CommitAction3.standardProps(), SvnNodeKind.setOf(SvnNodeKind.MISSING, SvnNodeKind.UNVERSIONED));
    }
    private static void unlock(Set lockFiles, SvnOperations sess) {
        log.info("Unlocking " + lockFiles);
        // Releases all collected lock files in one call.
        sess.unlock(lockFiles, false);
    }
    /**
     * Runs an immediates-depth status on the directory, and PathCollector records every entry that
     * still counts as present. If anything is found, nothing is deleted and an empty set is
     * returned. Otherwise the directory is removed through a new session and its path is returned,
     * so it joins the commit.
     */
    private static Set deleteIfEmpty(ReposLocation path, SvnSession mgr, ActionContext container, ErrorHandler errorHandler, CancelToken token) {
        HashSet paths = new HashSet();
        Path reposRoot = path.getPath();
        Path workingCopyRoot = WorkingCopy.resolveRoot(reposRoot, mgr);
        NodeLocator nodeLocator = NodeLocator.create(workingCopyRoot, "");
        WorkingCopy.runStatusWithFilter(reposRoot, false, Depth3.IMMEDIATES, new PathCollector((Set)paths, nodeLocator, path), mgr, StatusOptions.DEFAULT);
        if (paths.size() > 0) {
            log.debug("Skipping non-empty parent " + path);
            return Collections.emptySet();
        }
        SvnOperations svnsess = mgr.createSession(container.startOperation(errorHandler, token));
        svnsess.remove(path.getRepoPath(), false, false);
        return Collections.singleton(path.getRepoPath());
    }
}
