/*
 * Keeps Subversion changelists of working-copy files in step with the application's change sets.
 * Each public method must run on the UI thread and holds the registry's event lock while it works.
 * assignChangelists also takes the registry lock inside that, while it reads the models and again
 * while it rewrites conflicts, and makes its Subversion calls between those two sections. Paths
 * are checked against the working-copy models from modelStore, and a ChangeFilter decides which
 * nodes count as accepted.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;
import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ChangelistService {
	private static final Logger2 log;
	private static final PropDescriptor useChangelistDataFromStatus;
	private final RegistryHolder context;
	private final HasModels modelStore;

	public ChangelistService(final RegistryHolder context, final HasModels modelStore) {
		this.context = context;
		this.modelStore = modelStore;
	}

	/**
	 * Works on the change sets and the working-copy models of the root, read anew on each use.
	 */
	public ChangelistService(final RegistryHolder context, final RepositoryRoot root) {
		this(context, () -> {
			final List models = new ArrayList();
			root.getModels().forEach(models::add);
			return models;
		});
	}

	/**
	 * Paths of set that appear in a model, and are also accepted by filter when strict, are moved
	 * into changelist; when changelist is null they are taken out of all changelists instead. The
	 * other paths of set are always taken out of all changelists. Example: set {a, b} with only a
	 * in a model adds a and removes b. Returns the matched paths.
	 */
	public Set applyChangelist(final String changelist, final Set set, final boolean strict, final SvnSession session, final ChangeFilter filter) {
		ApplicationContext.assertUiThread();
		final ChangeSetRegistry registry = this.context.getRegistry();
		// Unlike removeChangelists, a null registry fails this precondition instead of returning
		// quietly.
		synchronized (((ChangeSetRegistry) Preconditions.checkNotNull(registry)).getEventLock()) {
			final Set collectMatching = this.collectMatching(set, strict, filter);

			final Set managedPaths = new HashSet();
			for (final RepoPath2 repoPath : (Set<RepoPath2>) collectMatching) {
				final Path filePath = repoPath.toFilePath();
				// Only matched paths that the working copy manages reach the add or remove call;
				// matched paths it does not manage are left untouched.
				if (WorkingCopy.isManaged(filePath, session)) {
					managedPaths.add(filePath);
				}
			}

			final Set<Path> removedPaths = new HashSet<>();
			for (RepoPath2 repoPath : (Set<RepoPath2>) set) {
				if (!collectMatching.contains(repoPath)) {
					removedPaths.add(repoPath.toFilePath());
				}
			}

			final SvnOperations operations = session.createSession();
			if (managedPaths.size() >= 1) {
				if (changelist != null) {
					operations.addToChangelist(managedPaths, changelist, Depth3.INFINITY, null);
				} else {
					operations.removeFromChangelists(managedPaths, Depth3.INFINITY, (List) null);
				}
			}
			if (removedPaths.size() >= 1) {
				operations.removeFromChangelists(removedPaths, Depth3.INFINITY, (List) null);
			}
			return collectMatching;
		}
	}

	/**
	 * Rebuilds change-set membership for one node context. Changelist names come from the model's
	 * status data or from Subversion, as the useChangelistDataFromStatus property chooses. Files
	 * in set that have no changelist are put back into their registered change set's changelist,
	 * and files whose change set is flagged and accepted are taken out of their changelist.
	 * Afterwards each change set's conflicts are recomputed from the paths gathered for it.
	 */
	public void assignChangelists(final NodeContext nodeContext, final ChangeSetRegistry registry, final Set set, final ChangeFilter filter, final SvnSession session) throws SubversionException {
		ApplicationContext.assertUiThread();

		final WorkingCopyModel workingCopyModel = nodeContext.getInfo();

		final Status2 status = (Status2) Preconditions.checkNotNull(nodeContext.getStatus());
		synchronized (registry.getEventLock()) {
			final Map changelists = useChangelistDataFromStatus.getValue() ? changelistsFromModel(nodeContext) : changelistsFromSvn(workingCopyModel.resolvePath(nodeContext.getPath()), session);
			final NodeTree nodeTree = NodeTree.create();
			// Paths to take out of their changelists, kept in visit order.
			final Set<Path> removedPaths = new LinkedHashSet<>();
			// Every path this pass sees for the context, less filtered files. Old conflicts on
			// these paths are dropped at the end.
			final Set<RepoPath2> presentPathsInModel = new HashSet<>();
			final NodeTree modelTree = NodeTree.create();
			synchronized (registry.getLock()) {
				workingCopyModel.visitModels(FileKey.ROOT, (directoryNode, fileNodes, subNodes, parentNode) -> {
					// Nodes of other contexts are skipped, but the visit goes on.
					if (directoryNode.getContext() != nodeContext) return true;
					presentPathsInModel.add(directoryNode.getRepoPath());
					for (final FileNode2 fileNode : fileNodes) {
						presentPathsInModel.add(fileNode.getRepoPath());
					}
					final RepoPath2 repoPath = status.toRepoPath(directoryNode.getKey().relativizeOrThrow(nodeContext.getPath()));
					final OperationResult dirChangeSet = registry.findByEntry(repoPath);
					// A directory with no change set, or an accepted one whose change set is
					// flagged, is not listed in modelTree. If its node kind is FILE, its path is
					// also dropped from presentPathsInModel.
					if (dirChangeSet == null || (filter.accepts(directoryNode) && dirChangeSet.isFlagged())) {
						if (directoryNode.getKind() == SvnNodeKind.FILE) {
							presentPathsInModel.remove(repoPath);
						}
					} else {
						modelTree.add(dirChangeSet, repoPath);
					}
					OperationResult fileChangeSet;
					for (final FileNode2 fileNode : fileNodes) {
						final FileKey relativePath = fileNode.getKey().relativizeOrThrow(nodeContext.getPath());
						final RepoPath2 fileRepoPath = status.toRepoPath(relativePath);
						if (filter.isFiltered(fileNode)) {
							presentPathsInModel.remove(fileRepoPath);
						} else {
							// changelists is keyed by paths relative to the context's path, the
							// same relativized key built here.
							final String changelistName = (String) changelists.get(relativePath);
							if (changelistName == null) {
								// With no changelist recorded, a path is re-added only if it is in
								// set and has a registered change set that is unflagged or not
								// accepted. Its changelist name is the change set's message.
								if (set.contains(fileRepoPath)) {
									fileChangeSet = registry.findByEntry(fileRepoPath);
									if (fileChangeSet != null && (!filter.accepts(fileNode) || !fileChangeSet.isFlagged())) {
										nodeTree.add(fileChangeSet.getMessage(), fileRepoPath.toFilePath());
										modelTree.add(fileChangeSet, fileRepoPath);
									}
								}
							} else {
								// A named changelist creates its change set if needed. If that set
								// is flagged and the file accepted, the file leaves the changelist
								// instead of being listed.
								fileChangeSet = registry.getOrCreate(new ChangeSetSpec(changelistName, true, false));
								if (!filter.accepts(fileNode) || !fileChangeSet.isFlagged()) {
									modelTree.add(fileChangeSet, fileRepoPath);
								} else {
									removedPaths.add(fileNode.getRepoPath().toFilePath());
								}
							}
						}
					}
					return true;
				});
			}

			// Subversion is called only when something needs adding or removing, outside the
			// registry lock but still under the event lock.
			if (!nodeTree.isEmpty() || !removedPaths.isEmpty()) {
				final SvnOperations operations = session.createSession();
				if (!nodeTree.isEmpty()) {
					for (final String changelistName : (Set<String>) nodeTree.keySet()) {
						operations.addToChangelist(nodeTree.get(changelistName), changelistName, Depth3.INFINITY, null);
					}
				}
				if (!removedPaths.isEmpty()) {
					operations.removeFromChangelists(removedPaths, Depth3.INFINITY, (List) null);
				}
			}
			synchronized (registry.getLock()) {
				for (final OperationResult changeSet : (List<OperationResult>) registry.getChangeSets()) {
					// Conflicts are rebuilt: old ones are kept only for paths this pass did not
					// see, then this pass's paths for the change set are added. Example: old {x,
					// y}, with y seen now and modelTree giving {z}, yields {x, z}.
					final Set<RepoPath2> conflicts = new HashSet<>();
					for (final RepoPath2 path : (Set<RepoPath2>) changeSet.getConflicts()) {
						if (!presentPathsInModel.contains(path)) {
							conflicts.add(path);
						}
					}
					conflicts.addAll(modelTree.get(changeSet));
					changeSet.setConflicts(conflicts);
				}
			}
		}
	}

	/**
	 * A null registry makes this a no-op. Paths whose registered change set is flagged are taken
	 * out of every changelist; all others are left as they are.
	 */
	public void removeChangelists(final Set set, final SvnSession session, final ChangeFilter filter) {
		ApplicationContext.assertUiThread();
		final ChangeSetRegistry registry = this.context.getRegistry();
		if (registry == null) {
			return;
		}
		synchronized (registry.getEventLock()) {
			final Set<Path> removedPaths = new HashSet<>();
			for (RepoPath2 repoPath : (Set<RepoPath2>) set) {
				final OperationResult changeSet = registry.findByEntry(repoPath);
				if (changeSet != null && changeSet.isFlagged()) {
					removedPaths.add(repoPath.toFilePath());
				}
			}
			final SvnOperations operations = session.createSession();
			if (removedPaths.size() > 0) {
				operations.removeFromChangelists(removedPaths, Depth3.INFINITY, (List) null);
			}
		}
	}

	/**
	 * Gathers the paths of set that appear as a directory or file node in any model; with strict,
	 * the node must also be accepted by filter. Paths of set found in no model are left out.
	 */
	private Set collectMatching(final Set set, final boolean strict, final ChangeFilter filter) {
		final HashSet matching = new HashSet();
		for (final WorkingCopyModel workingCopyModel : (List<WorkingCopyModel>) this.modelStore.getModels()) {
			workingCopyModel.visitModels(FileKey.ROOT, (directoryNode, fileNodes, subNodes, parentNode) -> {
				final RepoPath2 repoPath2 = directoryNode.getRepoPath();
				if (set.contains(repoPath2) && !(strict && !filter.accepts(directoryNode))) {
					matching.add(repoPath2);
				}
				for (final FileNode2 fileNode : fileNodes) {
					final RepoPath2 repoPath3 = fileNode.getRepoPath();
					if (set.contains(repoPath3) && !(strict && !filter.accepts(fileNode))) {
						matching.add(repoPath3);
					}
				}
				return true;
			});
		}
		return matching;
	}

	/**
	 * Maps each file's key, relative to the context's path, to the changelist stored on its node;
	 * files without one are left out.
	 */
	private static Map changelistsFromModel(@NotNull final NodeContext nodeContext) {
		ChangelistService.log.debug("Assign changelists for " + nodeContext.getStatus().getPath() + " from Model");
		final HashMap result = new HashMap();
		nodeContext.getInfo().visitModels(FileKey.ROOT, (directoryNode, fileNodes, subNodes, parentNode) -> {
			if (directoryNode.getContext() != nodeContext) return true;
			for (final FileNode2 fileNode : fileNodes) {
				final String changelist = fileNode.getChangelist();
				if (changelist != null) {
					result.put(fileNode.getKey().relativizeOrThrow(nodeContext.getPath()), changelist);
				}
			}
			return true;
		});
		return result;
	}

	/**
	 * Asks Subversion for the changelists under path and maps each listed path, relative to path,
	 * to its changelist name. Changelists without a name are skipped. A path listed in several
	 * changelists keeps the name read last.
	 */
	private static Map changelistsFromSvn(@NotNull final Path path, @NotNull final ClientFactory factory) {
		ChangelistService.log.debug("Getting changelists for " + path + " from SVN");
		final SvnOperations operations = factory.createSession();
		final Map changelists = operations.getChangelistsFor(path);
		final HashMap result = new HashMap();
		for (final ChangelistInfo info : (Collection<ChangelistInfo>) changelists.values()) {
			if (info.getName() == null) continue;
			final String name = info.getName();
			final List paths = info.getPaths();
			for (final Path path2 : (List<Path>) paths) {
				result.put(PathUtil.relativize(path, path2), name);
			}
		}
		return result;
	}

	static {
		log = LoggerFactory.getLogger("talvatra.file.scan");
		// The property defaults to true, which makes assignChangelists use changelistsFromModel;
		// false makes it use changelistsFromSvn.
		useChangelistDataFromStatus = new @QPropDescB(key = "status.useChangelistDataFromSvnStatus", def = true, desc = "Set to `false` to switch back to old/slow changelist processing code.") UseChangelistDataProperty();
	}
}
