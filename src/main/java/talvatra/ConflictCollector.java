/*
 * Gathers conflicts reported by a working-copy status walk: ResolveOperation passes one to
 * WorkingCopy.runStatusWithFilter for non-empty depths, then hands getDirectories to the
 * Subversion resolve call and settles each group from getConflictsByPath on disk. The callbacks
 * only append, and the getters return read-only views over the same live collections.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ConflictCollector extends NullTreeWalkListener {
	private final SourceUrl vc;
	private final Map conflictsByPath;
	private final List directories;

	public ConflictCollector(SourceUrl vc) {
		this.vc = vc;
		this.conflictsByPath = new HashMap();
		this.directories = new ArrayList();
	}

	@Override
	public void onLockInfo(DirStatus status) {
		RepoPath2 repoPath =
			vc.locate(status.getAbsolutePath(), NodeInfo.FILE).getRepoPath();

		// Groups are keyed by the parent directory and made on first use, so every conflict in one
		// directory lands in one group.
		RepoPath2 parent = repoPath.getParent(true);
		ConflictGroup group = (ConflictGroup) conflictsByPath.get(parent);
		if (group == null) {
			group = new ConflictGroup();
			conflictsByPath.put(parent, group);
		}
		group.add(repoPath, status);

		if (status.isTreeConflicted()) {
			directories.add(repoPath);
		}
	}

	@Override
	public void onStatus(FileStatus status) {
		if (status.isTreeConflicted()) {
			directories.add(vc.locate(
				status.getAbsolutePath(), NodeInfo.DIR).getRepoPath());
		}

	}

	public List getDirectories() {
		return Collections.unmodifiableList(directories);
	}

	public Map getConflictsByPath() {
		return Collections.unmodifiableMap(conflictsByPath);
	}
}
