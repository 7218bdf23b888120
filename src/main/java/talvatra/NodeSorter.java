/*
 * Orders the changed-path tree for display. The children of a node are returned as a sorted list,
 * and this class itself serves as the comparator, comparing the nodes' paths.
 */
package talvatra;

import java.util.List;

class NodeSorter implements TreeOrdering {
  final RevisionTreeModel model;

  NodeSorter(RevisionTreeModel model) {
    this.model = model;
  }

  public List sortedChildren(RevisionNode2 nodeProvider) {
    return Lists.sorted(nodeProvider.getChildren(), this);
  }

  public int compareNames(RevisionNode2 nodeA, RevisionNode2 nodeB) {
    return ComparatorUtils.compare(nodeA.getPath(), nodeB.getPath());
  }

  @Override
  public List childrenOf(Object node) {
    return this.sortedChildren((RevisionNode2) node);
  }

  @Override
  public int compare(Object nodeA, Object nodeB) {
    return this.compareNames((RevisionNode2) nodeA, (RevisionNode2) nodeB);
  }
}
