/*
 * Renders the "Path" column for CommitItem3 nodes, showing each node's path with the glyph from
 * getContext and sorting by path.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class PathNodeType extends PathNodeRenderer<CommitItem3> {

  public PathNodeType() {
    super("Path");
  }

  @Nullable
  public Glyph getIcon(@NotNull final CommitItem3 node) {
    return node.getContext();
  }

  @NotNull
  public String getPath(@NotNull final CommitItem3 node) {
    final String path = node.getPath();
    return path;
  }

  @Override
  public int comparePaths(@NotNull final CommitItem3 node1, @NotNull final CommitItem3 node2, final boolean top) {
    // Compares the paths as strings, then applyDirection adjusts the result according to the top
    // flag.
    return ComparatorUtils.applyDirection(ComparatorUtils.compare(node1.getPath(), node2.getPath()), top);
  }
}
