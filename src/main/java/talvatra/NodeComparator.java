/*
 * Orders WorkingCopyNode objects by comparing the lower node of each path; compare casts both
 * arguments, so any other type throws ClassCastException.
 */
package talvatra;

import java.util.Comparator;

public final class NodeComparator implements Comparator {
	public int compareNodes(WorkingCopyNode node, WorkingCopyNode node2) {
		return node.getPath2().getLowerNode().compareWith(node2.getPath2().getLowerNode());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareNodes((WorkingCopyNode) o1, (WorkingCopyNode) o2);
	}
}
