/*
 * Holds the branches tab's state: a set of checked locations seeded from the current selection,
 * and a tree of up to three groups (Branches, Tags, Obsolete) built once from the graph's
 * locations. createTab hands this state to a BranchesTab, whose control assigns treeViewer;
 * flatten reads the tree through that viewer, so it needs the control created first.
 * applySelection writes the checked set back to the BranchSelection.
 */
package talvatra;

import com.miratra.common.io.Streams;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Branch Tab State
 */
final class BranchGroups {
  /**
   * Checked locations: every location when the selection is ALL, otherwise the selection's
   * members.
   */
  final Set allNodes;
  private final BranchSelection tree;
  final BranchTreeNode root;
  /**
   * Kept so the tab can expand it; stays null when no location is a live branch.
   */
  BranchTreeNode branchesGroup;
  CopyableTreeView treeViewer;
  boolean dirty;

  public BranchGroups(@NotNull BranchSelection tree, @NotNull Set nodes) {
    this.allNodes = new HashSet();
    if (tree == null) {
      reportNull(0);
    }

    if (nodes == null) {
      reportNull(1);
    }

    this.tree = tree;
    BranchGroup selection = tree.getSelection();
    if (selection == BranchGroup.ALL) {
      this.allNodes.addAll(nodes);
    } else {
      this.allNodes.addAll(selection.getMembers());
    }

    this.root = BranchTreeNode.createRoot();
    // Branches take locations with no deletion revision and no style, Tags those with no revision
    // and a style, and Obsolete any with a revision, so each location lands in exactly one group.
    List nodeList = this.collect(true, false, nodes);
    if (nodeList.size() > 0) {
      this.branchesGroup = this.root.addChildGroup("Branches", nodeList);
      this.addNodes(this.branchesGroup);
    }

    nodeList = this.collect(true, true, nodes);
    if (nodeList.size() > 0) {
      BranchTreeNode tagGroup = this.root.addChildGroup("Tags", nodeList);
      this.addNodes(tagGroup);
    }

    nodeList = this.collect(false, false, nodes);
    if (nodeList.size() > 0) {
      BranchTreeNode obsoleteGroup = this.root.addChildGroup("Obsolete", nodeList);
      this.addNodes(obsoleteGroup);
    }

  }

  public Tab createTab(TabContainer results) {
    return new BranchesTab(this, "branches", "Branches", results);
  }

  final List flatten() {
    // Breadth-first walk from the viewer's root, so the result holds the root, then the groups,
    // then their location rows.
    BranchTreeNode topNode = (BranchTreeNode)this.treeViewer.getRoot();
    LinkedList queue = new LinkedList();
    queue.add(topNode);

    List result = new ArrayList();
    while(queue.size() > 0) {
      BranchTreeNode node = (BranchTreeNode)queue.remove(0);
      queue.addAll(node.getChildren());
      result.add(node);
    }

    return result;
  }

  private void addNodes(BranchTreeNode parent) {
    // Adds a row for each location in the group's fixed list and counts the checked ones; a Tags
    // group of 5 with 2 checked ends with count 2.
    Iterator iter = parent.children.iterator();

    while(iter.hasNext()) {
      RevisionNode3 node = (RevisionNode3)iter.next();
      parent.addChild(node);
      if (this.allNodes.contains(node)) {
        ++parent.count;
      }
    }

  }

  private List collect(boolean match, boolean isTag, Set nodes) {
    ArrayList result = new ArrayList();
    Iterator iter = nodes.iterator();

    while(iter.hasNext()) {
      RevisionNode3 node = (RevisionNode3)iter.next();
      boolean isMatch;
      if (match) {
        isMatch = node.getRevision() == null && node.getStyle() != null == isTag;
      } else {
        isMatch = node.getRevision() != null;
      }

      if (isMatch) {
        result.add(node);
      }
    }

    // Sorted by URL string so rows appear in URL order.
    result.sort(Streams.comparing((Function<RevisionNode3, String>) node -> node.getUrlString()));
    return result;
  }

  final void applySelection() {
    // setSelection fires the listeners before notifyChanged runs.
    BranchGroup branchGroup = BranchGroup.ofSet(this.allNodes);
    this.tree.setSelection(branchGroup);
    this.tree.notifyChanged();
  }

  private static void reportNull(int i) {
    Object[] args = new Object[1];
    switch(i) {
      case 1:
        args[0] = "1";
        break;
      default:
        args[0] = "0";
        break;
    }

    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
