package talvatra;

import java.util.Comparator;

/**
 * Orders working copy nodes by their repository paths, root first; a parent comes before its
 * children.
 */
public final class NodePathComparator implements Comparator<FileNode> {
    @Override
    public int compare(final FileNode node1, final FileNode node2) {
        return RepoPathComparator2.INSTANCE.compare(node1.getRepoPath(), node2.getRepoPath());
    }
}
