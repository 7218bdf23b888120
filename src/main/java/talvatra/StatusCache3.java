/*
 * Answers status queries for batches of paths by reading working-copy node state from a session,
 * forcing or scheduling indexing through the refresh scheduler when that state is missing or
 * stale, and caching the answers briefly. collectStatus drives updateStatus per path, which calls
 * fetchEntry, and fetchEntry chains resolveParent, resolveDirectory and refreshNode, giving up
 * with no entry as soon as one returns null. Three TimedCaches hold results for one second,
 * per-path scheduling marks for ten seconds and client settings for one second.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import lombok.SneakyThrows;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

public final class StatusCache3 implements StateStreamer.StateSource {
	private static final Logger2 LOG;
	private static final Object indexLock;
	private static final Object contextLock;

	static {
		LOG = LoggerFactory.getLogger("statuscache.shellintegration");
		indexLock = new Object();
		contextLock = new Object();
	}

	private final StatusCache2 workingCopyContext;
	private final RefreshScheduler2 indexer;
	private final CacheRoots ignoreMatcher;
	private final Scanner pathFilter;
	private final TimedCache resultCache;
	private final TimedCache contextCache;
	private final TimedCache nodeCache;

	public StatusCache3(
			StatusCache2 workingCopyContext,
			RefreshScheduler2 indexer,
			CacheRoots ignoreMatcher,
			Scanner pathFilter) {
		this.workingCopyContext = workingCopyContext;
		this.indexer = indexer;
		this.ignoreMatcher = ignoreMatcher;
		this.pathFilter = pathFilter;

		resultCache = new TimedCache(1000L);
		contextCache = new TimedCache(10000L);
		nodeCache = new TimedCache(1000L);

		// Any indexer notification clears the result and scheduling caches so the next query
		// recomputes; the settings cache is left alone.
		this.indexer.addListener(() -> clearCaches());
	}

	/**
	 * Synchronized, so one batch at a time uses one session, which is closed in the finally block.
	 * Returns false at the first path the ignore matcher rejects, after earlier paths have already
	 * been written to out.
	 */
	@Override
	public synchronized boolean collectStatus(
			List paths,
			List alreadyCollected,
			Map out) {
		StateCacheSession session = workingCopyContext.openSession();

		try {
			for (String pathString : (List<String>) paths) {
				if (!ignoreMatcher.accepts(RepoPath.fromString(pathString))) {
					return false;
				}

				Path path = PathNames.toPath(pathString);
				if (alreadyCollected != null) {
					alreadyCollected.add(path);
				}

				updateStatus(path, out, indexer, session, resultCache, pathFilter, contextCache, nodeCache);
			}

			// Second pass: for each path whose parent has no result in out, updateStatus runs once
			// more for that path.
			for (String pathString : (List<String>) paths) {
				Path path = PathNames.toPath(pathString);
				Path parent = path.getParent();
				if (parent != null && out.get(parent) == null) {
					updateStatus(path, out, indexer, session, resultCache, pathFilter, contextCache, nodeCache);
				}
			}

			return true;
		} finally {
			session.close(false);
		}
	}

	public void invalidate() {
		clearCaches();
	}

	private void clearCaches() {
		resultCache.clear();
		contextCache.clear();
	}

	/**
	 * indexedCache receives the caller's ten-second contextCache and settingsCache the one-second
	 * nodeCache.
	 */
	private static void updateStatus(
			Path path,
			Map out,
			RefreshScheduler2 indexer,
			StateCacheSession session,
			TimedCache resultCache,
			Scanner pathFilter,
			TimedCache indexedCache,
			TimedCache settingsCache) {
		CachedStatus status;
		synchronized (resultCache) {
			status = (CachedStatus) resultCache.get(path);
		}

		try {
			// A cache hit still passes through the finally block, which re-puts the status and
			// renews its timestamp, so a path queried at least once a second stays cached until
			// the caches are cleared.
			if (status != null) {
				return;
			}

			ClientSettings settings = (ClientSettings) settingsCache.get(contextLock);
			if (settings == null) {
				settings = ClientSettings.create();
				settingsCache.put(contextLock, settings);
			}

			DefaultClientFactory factory = new DefaultClientFactory(settings);
			StatusEntry entry;
			try {
				entry = fetchEntry(path, indexer, session, pathFilter, indexedCache, factory);
			} finally {
				factory.close();
			}

			// A missing entry is recorded as ABSENT and cached by the finally block like any
			// result; an exception leaves status null and nothing is stored.
			if (entry == null) {
				status = CachedStatus.ABSENT;
				return;
			}

			FileStatus2 fileStatus = toStatus(path, entry);
			// a directory that looks unchanged is reported as modified when its node is marked recursive
			if (fileStatus.getKind() == NodeKind2.DIR && fileStatus.getStatus() == NodeStatus.NORMAL) {
				WorkingCopyNode node = session.getState(RepoPath.fromFsPath(path));
				if (node != null && node.isRecursive()) {
					fileStatus = FileStatus2.of(
							fileStatus.getPath().toFsPath(),
							fileStatus.getKind(),
							NodeStatus.MODIFIED,
							fileStatus.getState(),
							fileStatus.isCopied(),
							fileStatus.isExternal(),
							fileStatus.getRevision());
				}
			}

			status = CachedStatus.of(fileStatus);
		} finally {
			if (status != null) {
				resultCache.put(path, status);
				out.put(path, status);
			}
		}
	}

	@Nullable
	private static StatusEntry fetchEntry(
			Path path,
			RefreshScheduler2 indexer,
			StateCacheSession session,
			Scanner pathFilter,
			TimedCache indexedCache,
			ClientFactory clientFactory) {
		RepoPath repoPath = RepoPath.fromFsPath(path);
		WorkingCopyNode node = resolveParent(session.getParent(repoPath), path, indexer, session, pathFilter);
		if (node == null) {
			return null;
		}

		WorkingCopyNode node2 = resolveDirectory(node, path, indexer, session, clientFactory);
		if (node2 == null) {
			return null;
		}

		WorkingCopyNode node3 = refreshNode(node2, path, indexer, session);
		if (node3 == null) {
			return null;
		}

		// Background indexing of the surrounding tree is scheduled at low priority at most once
		// per path while its mark in indexedCache is live.
		if (!Boolean.TRUE.equals(indexedCache.get(path))) {
			for (RefreshTarget target : (Collection<RefreshTarget>) RefreshPlanner.plan(repoPath, true, Depth2.MIDDLE, session, true)) {
				indexer.schedule(target, Priority.LOW);
			}

			indexedCache.put(path, Boolean.TRUE);
		}

		return node3.getChild(repoPath);
	}

	/**
	 * When the session has no parent node, and the containing directory passes the path filter,
	 * synchronously refreshes the path's parent non-recursively at high priority and reads the
	 * parent node again. A null refresh result gives null; an EMPTY result also refreshes the
	 * directory itself.
	 */
	@Nullable
	@SneakyThrows
	private static WorkingCopyNode resolveParent(
			WorkingCopyNode node,
			Path path,
			RefreshScheduler2 indexer,
			StateCacheSession session,
			Scanner pathFilter) {
		if (node != null) {
			return node;
		}

		Path directory = Files.isDirectory(path) ? path : path.getParent();
		if (!pathFilter.isDirectory(directory)) {
			return null;
		}

		Path target = path.getParent() != null ? path.getParent() : path;
		Depth3 change = indexer.refresh(new RefreshTarget(RepoPath.fromFsPath(target), false), Priority.HIGH);
		if (change == null) {
			return null;
		}

		if (change == Depth3.EMPTY) {
			indexer.refresh(new RefreshTarget(RepoPath.fromFsPath(directory), false), Priority.HIGH);
		}

		return session.getParent(RepoPath.fromFsPath(path));
	}

	/**
	 * Files pass through unchanged. For a directory it tries in turn to get indexing under way for
	 * the directory, for the root from findWorkingCopyRoot, then for the outermost and finally the
	 * nearest root resolved by the client; the node is returned unless no root is found.
	 */
	@Nullable
	private static WorkingCopyNode resolveDirectory(
			WorkingCopyNode node,
			Path path,
			RefreshScheduler2 indexer,
			StateCacheSession session,
			ClientFactory clientFactory) {
		if (!Files.isDirectory(path)) {
			return node;
		}

		if (indexChildren(path, indexer, session)) {
			return node;
		}

		Path root = findWorkingCopyRoot(path);
		if (root == null) {
			return null;
		}

		if (indexChildren(root, indexer, session)) {
			return node;
		}

		if (!indexPath(root, indexer, session, clientFactory, true)) {
			indexPath(root, indexer, session, clientFactory, false);
		}

		return node;
	}

	private static boolean indexPath(
			Path path,
			RefreshScheduler2 indexer,
			StateCacheSession session,
			ClientFactory clientFactory,
			boolean useParent) {
		Path root = resolveRootOf(path, clientFactory, useParent);
		if (root == null) {
			return false;
		}

		RepoPath repoPath = RepoPath.fromFsPath(root);
		// A root that already has state is not scheduled again, and false lets resolveDirectory
		// try the nearer root.
		if (session.getState(repoPath) != null) {
			return false;
		}

		if (indexer.schedule(new RefreshTarget(repoPath, true), Priority.LOW)) {
			LOG.info("Indexing " + root);
		}

		return true;
	}

	/**
	 * Returns false only when the session has no state for path; any state other than
	 * NOT_YET_INDEXED counts as handled. An unindexed directory with no known child nodes is
	 * scheduled recursively as a whole.
	 */
	private static boolean indexChildren(
			Path path,
			RefreshScheduler2 indexer,
			StateCacheSession session) {
		WorkingCopyNode node = session.getState(RepoPath.fromFsPath(path));
		if (node == null) {
			return false;
		}

		if (node.getIndexState() != IndexState.NOT_YET_INDEXED) {
			return true;
		}

		List list = new ArrayList();
		for (StatusEntry entry : (Collection<StatusEntry>) node.getChildren()) {
			WorkingCopyNode child = session.getState(entry.getPath());
			if (child != null) {
				list.add(child.getPath2());
			}
		}

		if (list.isEmpty()) {
			if (indexer.schedule(new RefreshTarget(RepoPath.fromFsPath(path), true), Priority.LOW)) {
				LOG.info("Indexing " + path);
			}

			return true;
		}

		// already known child nodes are indexed separately, the directory itself only non-recursively
		LOG.info("Splitting up indexing for " + path);
		node.setIndexState(IndexState.OBSOLETE_SELF, true, node.getInfoFlags());

		if (indexer.schedule(new RefreshTarget(RepoPath.fromFsPath(path), false), Priority.LOW)) {
			LOG.info("Indexing (non-recursively) " + path);
		}

		for (RepoPath childPath : (List<RepoPath>) list) {
			if (indexer.schedule(new RefreshTarget(childPath, true), Priority.LOW)) {
				LOG.info("Indexing child " + childPath);
			}
		}

		return true;
	}

	/**
	 * Only NOT_YET_INDEXED and OBSOLETE_SELF nodes are refreshed, synchronously and
	 * non-recursively under the class-wide indexLock so concurrent callers do not refresh at once;
	 * the parent node is then read again from the session.
	 */
	@Nullable
	@SneakyThrows
	private static WorkingCopyNode refreshNode(
			WorkingCopyNode node,
			Path path,
			RefreshScheduler2 indexer,
			StateCacheSession session) {
		synchronized (indexLock) {
			IndexState state = node.getIndexState();
			if (state != IndexState.NOT_YET_INDEXED && state != IndexState.OBSOLETE_SELF) {
				return node;
			}

			if (indexer.refresh(new RefreshTarget(node.getPath2(), false), Priority.HIGH) == null) {
				return null;
			}
		}

		return session.getParent(RepoPath.fromFsPath(path));
	}

	private static FileStatus2 toStatus(Path path, StatusEntry entry) {
		return FileStatus2.of(
				path,
				entry.getKind(),
				entry.getStatus(),
				entry.getLocation(),
				entry.isLocked(),
				entry.isSwitched(),
				entry.getDepth());
	}

	/**
	 * With useParent false returns the working-copy root of path. With useParent true it keeps
	 * resolving the root of the current root's parent until that fails or no parent is left; a
	 * failure on the first lookup returns null.
	 */
	@Nullable
	private static Path resolveRootOf(Path path, ClientFactory clientFactory, boolean useParent) {
		try {
			Path root = WorkingCopy.resolveRoot(path, clientFactory);
			if (!useParent) {
				return root;
			}

			// walk up as long as the parent still belongs to a working copy
			for (Path parent = root.getParent(); parent != null; parent = root.getParent()) {
				try {
					root = WorkingCopy.resolveRoot(parent, clientFactory);
				} catch (CacheException e) {
					return root;
				}
			}

			return root;
		} catch (CacheException e) {
			return null;
		}
	}

	/**
	 * A path whose string lacks the admin directory name is returned as is; otherwise it walks up
	 * to a path whose whole string equals that name and returns its parent, or the original path
	 * if none matches.
	 */
	@Nullable
	private static Path findWorkingCopyRoot(Path path) {
		if (!PathNames.toPathString(path).contains(SvnAdminDirectory.ADMIN_DIRECTORY_NAME)) {
			return path;
		}

		Path root = path;
		while (root != null && !PathNames.toPathString(root).equals(SvnAdminDirectory.ADMIN_DIRECTORY_NAME)) {
			root = root.getParent();
		}

		return root == null ? path : root.getParent();
	}
}
