/*
 * Listens to a status walk and appends to a caller-owned list the repository paths of entries that
 * are neither unversioned nor ignored. Status callbacks for the walk's root path and for locked
 * entries add nothing.
 */
package talvatra;

import java.util.List;

class ChangeCollector3 extends NullTreeWalkListener {
	final List collected;
	final RepoPath2 root;
	final PropertySetAction owner;


	ChangeCollector3(PropertySetAction action, List targetPaths, RepoPath2 repoPath) {
		super();
		owner = action;
		collected = targetPaths;
		root = repoPath;
	}


	@Override
	public void onLockInfo(DirStatus node) {

		RepoPath2 repoPath = owner.resolver.locate(node.getAbsolutePath(), NodeInfo.FILE).getRepoPath();

		SvnNodeKind kind = SvnNodeKind.kindOf(node);
		if ((kind != SvnNodeKind.UNVERSIONED) && (kind != SvnNodeKind.IGNORED))
		{

			collected.add(repoPath);
		}
	}

	@Override
	public void onStatus(FileStatus status) {
		RepoPath2 repoPath = owner.resolver.locate(status.getAbsolutePath(), NodeInfo.DIR).getRepoPath();

		// Skipping the root keeps the walked target itself out of the list; onLockInfo has no such
		// check.
		if (repoPath.equals(root))
		{
			return;
		}
		if (status.hasLock())
		{
			return;
		}
		SvnNodeKind kind = SvnNodeKind.kindOf(status);
		if ((kind != SvnNodeKind.UNVERSIONED) && (kind != SvnNodeKind.IGNORED))
		{

			collected.add(repoPath);
		}
	}
}
