/*
 * Builds a commit's change set by walking the working copy under each requested path. create
 * groups the paths by a common root and walks each root breadth-first through expandChanges and
 * CommitVisitor, which fill the shared entriesByPath map and feed a ChangeCollector. It then
 * layers conflict, parent, normalization and tree-deletion items over the collected changes. Next
 * it drops items covered by a removed, missing or moved ancestor. Last it checks whether any
 * remaining item lies under a changed parent or a switched directory. The resulting plan keeps the
 * pruned set, that overlap flag and the collector's removed parents.
 */
package talvatra;

import lombok.SneakyThrows;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes the {@link ChangeSet} of a commit by walking the working-copy trees
 * of the committed paths.
 */
public final class CommitPlan {

	private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.command.commit");

	private final ChangeSet changes;
	private final boolean overlapsExternal;
	/**
	 * Holds the parents the collector reported as removed; it is not derived from the final change
	 * set.
	 */
	private final Set affectedPaths;

	/**
	 * Builds the commit plan for the given paths.
	 */
	public static CommitPlan create(List paths,
	                        SourceUrl sourceUrl,
	                        Depth3 depth,
	                        boolean includeNonVersioned,
	                        boolean checkCase,
	                        boolean checkLocks,
	                        boolean includeDeleted,
	                        boolean recursiveDeletes,
	                        boolean checkCaseOnly,
	                        boolean includeTree,
	                        boolean disabledOverlayUpdateHandler,
	                        TreeWalkListener updateHandler,
	                        SvnSession session,
	                        ErrorHandler errorHandler,
	                        CancelToken cancelToken) throws SubversionException {
		// The same tracker goes to the collector and down into every CommitVisitor, where file
		// statuses are recorded in it.
		final CaseChangeTracker caseChangeTracker = new CaseChangeTracker();
		final ChangeCollector collector = new ChangeCollector(session, sourceUrl, checkCase, checkLocks, checkCaseOnly, recursiveDeletes, disabledOverlayUpdateHandler, caseChangeTracker, errorHandler);

		// With an update handler, both listeners are wrapped in one composite listener; without
		// one, the collector listens alone.
		final TreeWalkListener listener = updateHandler != null ?
				new CompositeStatusListener(updateHandler, collector) : collector;

		final ChangeSet changes = new ChangeSet();

		// Reverses the caller's list in place, so the caller's list stays reversed after this
		// returns.
		Collections.reverse(paths);
		// Filled during the walk with one DirectoryEntry per visited directory, keyed by
		// repository path; every later step that inspects directory states reads it.
		final Map entriesByPath = new HashMap<>();

		final NameNormalizationCheck nameCheck = new NameNormalizationCheck();
		// includeFiles is true for Depth3.EMPTY, and for INFINITY or FILES only when case checking
		// is on; any other depth gives false whatever checkCase is. Tree data is requested when
		// deletions are included or recursive.
		walkPaths(paths, sourceUrl,
				depth == Depth3.EMPTY ? true :
						((depth == Depth3.INFINITY || depth == Depth3.FILES) && checkCase),
				includeNonVersioned,
				session,
				new CancellationChecker(cancelToken),
				depth,
				caseChangeTracker, listener, entriesByPath, includeDeleted || recursiveDeletes, nameCheck);

		// Runs after the walk and before the collector's changes are copied, so any conflict items
		// it feeds in are included.
		collectConflicts(collector, session);
		changes.addAll(collector.getChanges());
		// addMissing keeps the change already present for a path, so collected changes take
		// precedence over synthesized parent items.
		changes.addMissing(collectMissingParents(changes, entriesByPath, sourceUrl));
		// addAll overwrites by path, so a normalization warning replaces the change it was raised
		// for.
		if (Platform.isMacOs() || Describer.isEnabled()) changes.addAll(collectNormalizationIssues(changes, nameCheck.findNormalizationConflicts()));

		// Captures the paths before tree changes are computed; collectDirectories and
		// collectEmptyDirectories add to this same set as they claim directories.
		final Set paths2 = collectPaths(changes);
		if (includeDeleted || recursiveDeletes) changes.addAll(collectTreeChanges(changes, collector, includeDeleted, recursiveDeletes, includeTree, entriesByPath, paths2));

		// Pruning runs last, after every kind of item has been added, so synthesized removals can
		// also cover their descendants.
		final ChangeSet preparedChanges = pruneNested(changes);

		// Taken from the collector, not from the pruned set.
		final Set removedParents = collector.getRemovedParents();
		final Set paths3 = new HashSet<>();
		paths3.addAll(collector.getChangedParents());
		// collectRemovedDirs returns the switched directories, so overlap is checked against the
		// collector's changed parents plus every switched directory.
		paths3.addAll(collectRemovedDirs(entriesByPath));
		final boolean overlapsExternal = hasOverlap(preparedChanges, paths3);

		return new CommitPlan(preparedChanges, overlapsExternal, removedParents);
	}

	/**
	 * Drops each change that lies at or under the target of a change on one of its proper
	 * ancestors. For example, with a removal of /a and an edit of /a/b, the target of /a is /a,
	 * which is an ancestor of /a/b, so the edit is dropped and the removal kept. Both loops read
	 * changes rather than byPath, so removing from byPath does not disturb the iteration.
	 */
	private static ChangeSet pruneNested(ChangeSet changes) {
		final Map byPath = new HashMap<>();
		for (CommitItem2 change : (Iterable<CommitItem2>) changes) {
			byPath.put(change.getStatus().getRepoPath(), change);
		}
		for (CommitItem2 change : (Iterable<CommitItem2>) changes) {
			final RepoPath2 path = change.getStatus().getRepoPath();
			for (RepoPath2 chain : (List<RepoPath2>) RepoPath2.getChain(path)) {
				// The chain includes the path itself, which must not prune itself.
				if (path.equals(chain)) continue;
				final CommitItem2 parentChange = (CommitItem2) byPath.get(chain);
				if (parentChange == null) continue;
				// includeMissing is true here, so a missing ancestor also covers its descendants.
				final RepoPath2 targetPath = targetOf(parentChange, true);
				if (targetPath != null && targetPath.isAncestorOf(path, true)) {
					byPath.remove(path);
					// A single covering ancestor is enough to drop the change.
					break;
				}
			}
		}
		return new ChangeSet(byPath.values());
	}

	/**
	 * Returns the path whose subtree a change covers, or null if it covers none. A missing change
	 * (only when includeMissing is set) and a removal give their own path, a move gives its
	 * getTargetRevision, and additions and every other kind give null.
	 */
	private static @Nullable RepoPath2 targetOf(CommitItem2 change, boolean includeMissing) {
		if (includeMissing && change instanceof MissingChange) return change.getStatus().getRepoPath();
		if (change instanceof CommittableItem) {
			final CommittableItem item = (CommittableItem) change;
			return item.getKind() == ChangeKind.REMOVED ? change.getStatus().getRepoPath() : null;
		}
		if (change instanceof MovedChange) {
			final MovedChange move = (MovedChange) change;
			return move.getTargetRevision();
		}
		return null;
	}

	private CommitPlan(ChangeSet changes, boolean overlapsExternal, Set affectedPaths) {
		this.changes = changes;
		this.overlapsExternal = overlapsExternal;
		this.affectedPaths = affectedPaths;
	}

	public ChangeSet getChanges() {
		return changes;
	}

	public boolean getOverlapsExternal() {
		return overlapsExternal;
	}

	public Set getAffectedPaths() {
		return affectedPaths;
	}

	/**
	 * Walks each grouped root in comparator order. The requested paths of each root become ranges
	 * under the root's working-copy key. A FIFO queue of PathChanges is then drained: each task
	 * runs one status pass and may queue child tasks, so the tree is walked breadth-first until no
	 * directory yields more ranges.
	 */
	private static void walkPaths(Collection paths,
	                              SourceUrl sourceUrl,
	                              boolean includeFiles,
	                              boolean includeUnversioned,
	                              SvnSession session,
	                              CancellationChecker progress,
	                              Depth3 depth,
	                              CaseChangeTracker caseChangeTracker,
	                              TreeWalkListener listener,
	                              @NotNull Map entriesByPath,
	                              boolean forTreeCommit,
	                              NameNormalizationCheck nameCheck) {

		final NodeTree pathsByRootPath = groupByPath(paths);
		// One options holder is shared by every status pass of the walk.
		final StatusOptionsHolder optionsHolder = new StatusOptionsHolder(StatusOptions.DEFAULT);

		for (final RepoPath2 absoluteRootPath : (List<RepoPath2>) Lists.sorted(pathsByRootPath.keySet(), RepoPathComparator2.INSTANCE)) {
			// The requested root must lie under its resolved working-copy root; otherwise
			// relativize yields null and the walk aborts, reporting both paths and their escaped
			// forms.
			final Path rootPath = WorkingCopy.resolveRoot(absoluteRootPath.toFilePath(), session);
			final FileKey rootKey = PathUtil.relativize(rootPath, absoluteRootPath.toFilePath());
			if (rootKey == null) {
				throw new CacheException2(rootPath + "(" + PathEscaper.escape(rootPath.toString(), false) + ")\n"
						+ absoluteRootPath + "(" + PathEscaper.escape(absoluteRootPath.toFilePath().toString(), false));
			}
			final RangeSet pathRanges = buildRanges(absoluteRootPath, pathsByRootPath.get(absoluteRootPath), depth, rootKey);
			final List pathChangesQueue = new ArrayList<>();
			// Ranges are relative to the working-copy root, so the first task starts at the root
			// key.
			pathChangesQueue.add(new PathChanges(FileKey.ROOT, pathRanges));
			while (!pathChangesQueue.isEmpty()) {
				final PathChanges pathChanges = (PathChanges) pathChangesQueue.remove(0);
				pathChangesQueue.addAll(expandChanges(pathChanges, sourceUrl, includeFiles, includeUnversioned, session, progress, caseChangeTracker, listener, entriesByPath, optionsHolder, rootPath, forTreeCommit, nameCheck));
			}
		}
	}

	/**
	 * For each tree-conflict path the collector saw, reads the conflict state from the working
	 * copy and feeds it back to the collector; paths with no conflict info are skipped.
	 */
	private static void collectConflicts(ChangeCollector collector, SvnSession session) {
		for (final RepoPath2 path : (Set<RepoPath2>) collector.getTreeConflictPaths()) {
			final ConflictInfo conflictInfo = UrlUtil.getConflictState(path.toFilePath(), session);
			if (conflictInfo != null) collector.collectChanges(conflictInfo);
		}
	}

	@SneakyThrows
	private static List expandChanges(PathChanges pathChanges,
	                                             SourceUrl sourceUrl,
	                                             boolean includeFiles,
	                                             boolean includeUnversioned,
	                                             SvnSession session,
	                                             CancellationChecker progress,
	                                             CaseChangeTracker caseChangeTracker,
	                                             TreeWalkListener listener,
	                                             @NotNull Map entriesByPath,
	                                             StatusOptionsHolder optionsHolder,
	                                             Path rootPath, boolean forTreeCommit, NameNormalizationCheck nameCheck) {
		final List nextChanges = new ArrayList<>();
		final FileKey parentPath = pathChanges.path;
		final RangeSet parentChanges = pathChanges.changes;
		final RangeSet requestedParentChanges = expandAncestors(parentChanges, forTreeCommit);

		final Path realFilePath = WorkingCopy.resolveRoot(PathNormalizer.toRealPath(rootPath, parentPath), session);
		final Path repoBase = WorkingCopy.resolveRoot(rootPath, session);
		// This directory's repository path bounds which children recordEntry links to a parent.
		final RepoPath2 repoPath = sourceUrl.locate(realFilePath, NodeInfo.DIR).getRepoPath();

		// Case sensitivity follows the file system that holds this directory.
		final WcRanges parentOutput = new WcRanges(parentChanges.getEntries(), WorkingCopy.isCaseInsensitive(realFilePath));
		WorkingCopy.create(realFilePath, repoBase, optionsHolder, session).run(requestedParentChanges, includeFiles, new CommitVisitor(sourceUrl, entriesByPath, repoPath, parentOutput, nameCheck, listener, caseChangeTracker, includeUnversioned, parentPath, parentChanges, nextChanges, progress), CancelCheck.NONE);
		return nextChanges;
	}

	/**
	 * Links a child status into its parent's DirectoryEntry. Nothing is linked when the child has
	 * no parent or when the parent lies outside repoPath. If the parent was not visited, the child
	 * must fall inside the requested output, or the walk aborts. A FileStatus goes into dirEntries
	 * and a DirStatus into fileEntries; any other status type aborts.
	 */
	static void recordEntry(@NotNull RepoPath2 childPath, @NotNull Map entriesByPath, @NotNull RepoPath2 repoPath, @NotNull EntryStatus entry, @NotNull WcRanges parentOutput) {
		final RepoPath2 parentPath = childPath.getParent(false);
		if (parentPath == null) return;
		if (!repoPath.isAncestorOf(parentPath, true)) return;
		final DirectoryEntry parentEntry = (DirectoryEntry) entriesByPath.get(parentPath);
		if (parentEntry == null) {
			if (!parentOutput.contains(entry.getRelativePath(), true)) {
				throw new CacheException2(entry.getRelativePath() + "\n" + parentOutput);
			}
			return;
		}
		if (entry instanceof FileStatus) {
			parentEntry.dirEntries.put(childPath, (FileStatus) entry);
		} else if (entry instanceof DirStatus) {
			parentEntry.fileEntries.put(childPath, (DirStatus) entry);
		} else {
			throw new CacheException2();
		}
	}

	/**
	 * Turns each changed path into a range under rootKey with the requested depth; a changed path
	 * whose relativize result is null fails the precondition check.
	 */
	private static RangeSet buildRanges(@NotNull RepoPath2 parentPath, @NotNull Set changedPaths, @NotNull Depth3 depth, @NotNull FileKey rootKey) {
		final RangeSet ranges = new RangeSet();
		final FileKey parentKey = parentPath.getPath();
		for (final RepoPath2 changedPath : (Set<RepoPath2>) changedPaths) {
			ranges.put(rootKey.append(Preconditions.checkNotNull(changedPath.getPath().relativize(parentKey))), depth);
		}
		return ranges;
	}

	/**
	 * Adds every ancestor of each range, at depth FILES for a tree commit and EMPTY otherwise, so
	 * the status pass visits the chain down to each range. The upward walk stops at the first
	 * ancestor already present. For example, entry a/b/c adds a/b and then a at EMPTY when this is
	 * not a tree commit.
	 */
	private static RangeSet expandAncestors(@NotNull RangeSet parentChanges, boolean forTreeCommit) {
		final RangeSet requestedParentChanges = new RangeSet();
		for (Entry changePath : (List<Entry>) parentChanges.getEntries()) {
			requestedParentChanges.add(changePath);
			FileKey parentPath = changePath.getPath().getParent();
			while (true) {
				if (parentPath == null || requestedParentChanges.contains(parentPath)) break;
				requestedParentChanges.put(parentPath, forTreeCommit ? Depth3.FILES : Depth3.EMPTY);
				parentPath = parentPath.getParent();
			}
		}
		return requestedParentChanges;
	}

	/**
	 * Adds parent directories that must be committed with their children. Parents are processed in
	 * reverse comparator order and walked upward while each is added, copied, moved, replaced or
	 * unversioned; a moved parent brings its source, as the collector's move does. The walk stops
	 * at the first parent in any other state, and duplicates are skipped.
	 */
	private static ChangeSet collectMissingParents(ChangeSet changes, @NotNull Map entriesByPath, SourceUrl sourceUrl) {
		// Only immediate parents are seeded here; higher ancestors are queued once a child
		// qualifies.
		final List parentPaths = new LinkedList<>();
		for (CommitItem2 change : (Iterable<CommitItem2>) changes) {
			final ReposLocation location = change.getStatus();
			final ReposLocation parent = location.getParent(false);
			if (parent != null) parentPaths.add(parent.getRepoPath());
		}
		parentPaths.sort(RepoPathComparator2.INSTANCE);
		Collections.reverse(parentPaths);

		final ChangeSet result = new ChangeSet();
		final Set handledPaths = new HashSet<>();
		while (!parentPaths.isEmpty()) {
			final RepoPath2 path = (RepoPath2) parentPaths.remove(0);
			if (!handledPaths.add(path)) {
				// was already handled
				continue;
			}
			final DirectoryEntry dirEntry = (DirectoryEntry) entriesByPath.get(path);
			// Directories the walk did not visit are skipped, since their state is unknown.
			if (dirEntry == null) continue;

			final FileStatus status = dirEntry.status;

			final SvnNodeKind kind = SvnNodeKind.kindOf(status);
			if (kind == SvnNodeKind.ADDED ||
					kind == SvnNodeKind.COPIED ||
					kind == SvnNodeKind.MOVED ||
					kind == SvnNodeKind.REPLACED ||
					kind == SvnNodeKind.UNVERSIONED) {

				final ReposLocation repoLocation = new ReposLocation(path, true);
				if (kind == SvnNodeKind.MOVED) {
					// The move source is resolved from the directory's path and its moved-from
					// value.
					result.add(new MovedChange(repoLocation, sourceUrl.locate(PathNormalizer.toRealPath(status.getPath(), status.getMovedFrom()), NodeInfo.DIR).getRepoPath()));
				} else if (kind == SvnNodeKind.ADDED ||
						kind == SvnNodeKind.COPIED ||
						kind == SvnNodeKind.REPLACED) {
					result.add(new CommittableItem(repoLocation, ChangeKind.ADDED));
				} else if (kind == SvnNodeKind.UNVERSIONED) {
					result.add(new UnversionedChange(repoLocation));
				}

				final RepoPath2 parentPath = path.getParent(false);
				// Appended at the end without re-sorting, so ancestors come after the parents
				// still queued.
				if (parentPath != null) parentPaths.add(parentPath);
			}
		}
		return result;
	}

	/**
	 * Groups the requested paths in two passes: first under each path's top, then re-keyed by the
	 * common ancestor of each group's members. A group with no common ancestor fails the
	 * precondition check.
	 */
	private static NodeTree groupByPath(Collection paths) {
		final NodeTree tree = NodeTree.create();
		for (RepoPath2 itemPath : (Collection<RepoPath2>) paths) {
			final RepoPath2 path = RepoPath2.findTop(itemPath);
			tree.add(path, itemPath);
		}
		final NodeTree tree2 = NodeTree.create();
		for (RepoPath2 path : (Set<RepoPath2>) tree.keySet()) {
			final Set files = tree.get(path);
			final RepoPath2 path2 = RepoPath2.findCommonAncestor(files);
			tree2.addAll(Preconditions.checkNotNull(path2), files);
		}
		return tree2;
	}

	/**
	 * Produces whole-directory removals when includeDeleted is set and empty-parent items when
	 * recursiveDeletes is set. collectChangedParents and collectDirectories fill changedParents.
	 * relevantPaths grows as each step claims directories, so the empty-directory search does not
	 * report them again.
	 */
	private static ChangeSet collectTreeChanges(@NotNull ChangeSet changes,
	                                                @NotNull ChangeCollector collector,
	                                                boolean includeDeleted,
	                                                boolean recursiveDeletes,
	                                                boolean deletedChangesAsTree,
	                                                @NotNull Map entriesByPath,
	                                                @NotNull Set relevantPaths) {
		final Set removedDirs = collector.getRemovedDirs();
		final Set missingPaths = collector.getMissingPaths();
		final ChangeSet result = new ChangeSet();

		final Set changedParents = new HashSet<>();
		// changedPaths holds the own paths of changes that cover a subtree; changedParents starts
		// with those targets' parents that the collector saw as missing.
		final Set changedPaths = collectChangedParents(changes, missingPaths, changedParents, deletedChangesAsTree);
		final Set treeRemovedDirs;
		if (includeDeleted) {
			treeRemovedDirs = collectDirectories(changedPaths, changedParents, entriesByPath, relevantPaths);
			for (RepoPath2 treeRemovedDir : (Set<RepoPath2>) treeRemovedDirs) {
				result.add(new CommittableItem(new ReposLocation(treeRemovedDir, true), ChangeKind.REMOVED));
			}
		} else {
			treeRemovedDirs = Collections.emptySet();
		}
		if (recursiveDeletes) {
			// Directories already removed, by the tree removals above or in this commit, are not
			// candidates for empty-parent items.
			changedParents.removeAll(treeRemovedDirs);
			changedParents.removeAll(removedDirs);
			final Set collectedEmptyDirs = collectEmptyDirectories(changedParents, deletedChangesAsTree, entriesByPath, relevantPaths);
			for (RepoPath2 collectedEmptyDir : (Set<RepoPath2>) collectedEmptyDirs) {
				result.add(new EmptyParentItem(new ReposLocation(collectedEmptyDir, true)));
			}
		}
		return result;
	}

	/**
	 * Returns the own paths of changes whose target has a parent, and adds to paths each such
	 * parent that is in missingPaths. Changes with no target, or with a target that has no parent,
	 * contribute nothing.
	 */
	private static Set collectChangedParents(ChangeSet changes, Set missingPaths, Set paths, boolean deletedChangesAsTree) {
		final Set changedPaths = new HashSet<>();
		for (CommitItem2 change : (Iterable<CommitItem2>) changes) {
			RepoPath2 changedPath = targetOf(change, deletedChangesAsTree);

			if (changedPath == null) continue;
			changedPath = changedPath.getParent(false);

			if (changedPath == null) continue;
			if (missingPaths.contains(changedPath)) {
				paths.add(changedPath);
			}

			changedPaths.add(change.getStatus().getRepoPath());
		}
		return changedPaths;
	}

	/**
	 * Climbs from the parents of changedPaths to find removed directories whose children are all
	 * already part of the commit. Each one found becomes a removal, is added to relevantPaths and
	 * queues its own parent. Directories that do not qualify go into changedParents. For example,
	 * a removed /d whose only children /d/x and /d/y are relevant yields /d, and the parent of /d
	 * is checked next.
	 */
	private static Set collectDirectories(Set changedPaths,
	                                              Set changedParents,
	                                              Map entriesByPath,
	                                              Set relevantPaths) {
		// Changed paths are never examined themselves.
		final Set handledPaths = new HashSet<>();
		for (RepoPath2 changedPath : (Set<RepoPath2>) changedPaths) {
			handledPaths.add(changedPath);
		}

		final SortedSet queue = new TreeSet<>(Comparators.of(RepoPathComparator2.INSTANCE));

		for (RepoPath2 changedPath : (Set<RepoPath2>) changedPaths) {
			final RepoPath2 parentPath = changedPath.getParent(false);
			if (parentPath != null) queue.add(parentPath);
		}
		queue.removeAll(handledPaths);

		final Set result = new HashSet<>();
		while (!queue.isEmpty()) {
			// Paths are taken in comparator order; handledPaths stops a path that was queued twice
			// from being examined again.
			final RepoPath2 path = (RepoPath2) queue.first();
			queue.remove(path);

			if (handledPaths.contains(path)) continue;
			handledPaths.add(path);

			final DirectoryEntry dirEntry = (DirectoryEntry) entriesByPath.get(path);
			// Unvisited directories are neither reported as removed nor passed on.
			if (dirEntry == null) continue;

			final FileStatus dirStatus = dirEntry.status;
			if (dirStatus != null && SvnNodeKind.kindOf(dirStatus) == SvnNodeKind.REMOVED) {
				final Set children = new HashSet<>();
				children.addAll(dirEntry.dirEntries.keySet());
				children.addAll(dirEntry.fileEntries.keySet());
				children.remove(path);
				// ignore children which are already part of the commit
				children.removeAll(relevantPaths);

				if (children.isEmpty()) {
					result.add(path);
					// Marking it relevant lets its parent count it as covered.
					relevantPaths.add(path);

					// Iterates a copy of the queue, since the loop removes from it; descendants
					// need no separate check once the directory is removed as a whole.
					for (RepoPath2 queuePath : new HashSet<RepoPath2>(queue)) {
						if (path.isAncestorOf(queuePath, false)) {
							queue.remove(queuePath);
						}
					}

					final RepoPath2 parentPath = path.getParent(false);
					if (parentPath != null) queue.add(parentPath);
				} else {
					changedParents.add(path);
				}
			} else {
				changedParents.add(path);
			}
		}
		return result;
	}

	/**
	 * Finds directories with no remaining children once relevant paths and empty directories
	 * already found are discounted. Each one found is added to relevantPaths and queues its
	 * parent, so emptiness can spread upward. The root, unvisited directories, ignored
	 * directories, directories not at infinite depth and directories neither unchanged nor removed
	 * are never reported.
	 */
	private static Set collectEmptyDirectories(Set changedParents, boolean deletedChangesAsTree, Map entriesByPath, Set relevantPaths) {
		final List queue = new ArrayList<>(changedParents);
		LOG.info("Collecting empty directories out of " + queue);
		queue.sort(RepoPathComparator2.INSTANCE);
		Collections.reverse(queue);

		final Set emptyDirs = new HashSet<>();

		while (!queue.isEmpty()) {
			final RepoPath2 path = (RepoPath2) queue.remove(0);
			if (path.isRoot()) {
				// never consider the root as empty
				continue;
			}

			final DirectoryEntry dirEntry = (DirectoryEntry) entriesByPath.get(path);
			if (dirEntry == null) continue;

			final Set children = new HashSet<>();
			children.addAll(collectEntryPaths(dirEntry, deletedChangesAsTree, relevantPaths));
			children.remove(path);
			// don't consider already found empty dirs
			children.removeAll(emptyDirs);

			if (!children.isEmpty()) {
				// A non-empty directory makes its ancestors non-empty too, so its whole chain
				// leaves the queue.
				queue.removeAll(RepoPath2.getChain(path));
				continue;
			}

			final FileStatus dirStatus = dirEntry.status;
			if (dirStatus.isIgnored()) continue;
			// Only a directory checked out at infinite depth can be judged empty.
			if (dirStatus.getDepth() != Depth3.INFINITY) continue;

			final SvnNodeKind kind = SvnNodeKind.kindOf(dirStatus);
			if (kind != SvnNodeKind.UNCHANGED && kind != SvnNodeKind.REMOVED) continue;

			LOG.info("Found empty directory " + path);
			emptyDirs.add(path);
			relevantPaths.add(path);

			final RepoPath2 parentPath = path.getParent(false);
			if (parentPath != null) queue.add(parentPath);
		}

		return emptyDirs;
	}

	/**
	 * Returns the children of a directory that still count as content. A child counts when it is
	 * not in relevantPaths. It also counts unless it is missing in a tree commit or, among
	 * fileEntries, deleted and gone from disk; among dirEntries, removed. Ignored dirEntries never
	 * count.
	 */
	private static Set collectEntryPaths(DirectoryEntry entry, boolean treeCommit, Set relevantPaths) {
		final Set result = new HashSet<>();
		for (RepoPath2 path : (Set<RepoPath2>) entry.fileEntries.keySet()) {
			final DirStatus fileStatus = (DirStatus) entry.fileEntries.get(path);
			if (!relevantPaths.contains(path)) result.add(path);
			final CollectionUtils kind = CollectionUtils.kindOf(fileStatus);
			final boolean treeConflict = treeCommit && kind == CollectionUtils.MISSING;
			final boolean committableFile = kind == CollectionUtils.DELETED;
			if (!(treeConflict || committableFile && !java.nio.file.Files.exists(fileStatus.getAbsolutePath()))) result.add(path);
		}
		for (RepoPath2 path : (Set<RepoPath2>) entry.dirEntries.keySet()) {
			final FileStatus dirStatus = (FileStatus) entry.dirEntries.get(path);
			if (dirStatus.isIgnored()) continue;
			if (!relevantPaths.contains(path)) result.add(path);
			final SvnNodeKind kind = SvnNodeKind.kindOf(dirStatus);
			final boolean conflict = treeCommit && kind == SvnNodeKind.MISSING;
			final boolean file = kind == SvnNodeKind.REMOVED;
			if (!(conflict || file)) result.add(path);
		}
		return result;
	}

	/**
	 * The returned set is mutable and is extended by the later steps that receive it.
	 */
	private static Set collectPaths(ChangeSet changes) {
		final Set paths = new HashSet<>();
		for (CommitItem2 change : (Iterable<CommitItem2>) changes) {
			final ReposLocation location = change.getStatus();
			paths.add(location.getRepoPath());
		}
		return paths;
	}

	private static Set collectRemovedDirs(Map entriesByPath) {
		final Set result = new HashSet<>();
		for (RepoPath2 path : (Set<RepoPath2>) entriesByPath.keySet()) {
			final DirectoryEntry dirEntry = (DirectoryEntry) entriesByPath.get(path);
			if (dirEntry.status.isSwitched()) result.add(path);
		}
		return result;
	}

	/**
	 * Returns true as soon as any change lies at or under any given parent; empty inputs give
	 * false.
	 */
	private static boolean hasOverlap(ChangeSet changes, Set tokenParents) {
		for (CommitItem2 change : (Iterable<CommitItem2>) changes) {
			final RepoPath2 path = change.getStatus().getRepoPath();
			for (Object tokenParent : tokenParents) {
				RepoPath2 parent = (RepoPath2) tokenParent;
				if (parent.isAncestorOf(path, true)) return true;
			}
		}
		return false;
	}

	/**
	 * Marks each change whose path key is in the conflict set with an UNSUPPORTED warning at the
	 * same location.
	 */
	private static ChangeSet collectNormalizationIssues(ChangeSet changes, Set normalizationConflicts) {
		final ChangeSet result = new ChangeSet();
		for (CommitItem2 change : (Iterable<CommitItem2>) changes) {
			final ReposLocation location = change.getStatus();
			if (normalizationConflicts.contains(location.getRepoPath().getPath())) {
				result.add(new UnicodeNormalizationWarning(location, CollectionUtils.UNSUPPORTED));
			}
		}
		return result;
	}

}
