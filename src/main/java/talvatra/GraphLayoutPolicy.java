/*
 * Gives the layouter per-node hints: no preferred column, every node visible, and row 0 for a node
 * with a top-level link at a trunk location.
 */
package talvatra;

import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

class GraphLayoutPolicy implements LayoutPolicy<GraphNode>
{
  final RevisionGraphBuilder owner;

  GraphLayoutPolicy(RevisionGraphBuilder owner)
  {
    this.owner = owner;
  }

  @Override
  @Nullable
  public Integer getPreferredColumn(GraphNode node)
  {
    return null;
  }

  @Override
  @Nullable
  public Integer getInitialRow(GraphNode node)
  {
    // Links that have a parent link are skipped, so only top-level links can pin a node to the
    // first row; otherwise no initial row is given.
    for (Iterator it = node.getAllLinks().iterator(); it.hasNext();)
    {
      GraphLink link = (GraphLink) it.next();
      if (link.getParentLink() != null)
        continue;

      final LocationInfo location = link.getLocation();
      if (location != null && location.getKind() == LocationKind.TRUNK)
        return 0;
    }

    return null;
  }

  @Override
  public boolean isVisible(GraphNode node)
  {
    return true;
  }
}
