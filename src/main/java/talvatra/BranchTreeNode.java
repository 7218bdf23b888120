/*
 * Models a row of the branches tree. The root has no name, node or children; a group row has a
 * name and a fixed list of the locations it holds; a location row wraps one Named node.
 * addChildGroup and addChild build a row and attach it through the parent's addNode.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Node in the branch selection tree
 */
final class BranchTreeNode extends TreeNode3 {
  public final String name;
  public final Named node;
  public final List children;
  /**
   * For group rows, how many of the group's locations are checked; BranchGroups increments it
   * while adding rows.
   */
  public int count;

  public static BranchTreeNode createRoot() {
    return new BranchTreeNode(null, null, null);
  }

  private BranchTreeNode(@Nullable String name, @Nullable Named node, @Nullable List children) {
    this.name = name;
    this.node = node;
    this.children = children;
  }

  public BranchTreeNode addChildGroup(@NotNull String name, List children) {
    if (name == null) {
      reportNull(0);
    }

    // The location list is wrapped read-only; the group's visible child rows are added separately
    // through addChild.
    BranchTreeNode group = new BranchTreeNode(name, null, Collections.unmodifiableList(children));
    this.addNode(group);
    return group;
  }

  public BranchTreeNode addChild(@NotNull Named node) {
    if (node == null) {
      reportNull(1);
    }

    BranchTreeNode treeNode = new BranchTreeNode(null, node, null);
    this.addNode(treeNode);
    return treeNode;
  }

  /**
   * Every call throws IllegalArgumentException naming argument 0.
   */
  private static void reportNull(int i) {
    String var1 = "Argument %s for @NotNull parameter must not be null";
    throw new IllegalArgumentException(String.format(var1, "0"));
  }
}
