/*
 * Folds a revision graph into a set of branch locations and picks the one opened as the root.
 * build walks the sorted graph nodes and maps each to a RevisionNode3. A parentless or copied node
 * starts a new location through createNode; any other node reuses its parent's location from
 * nodeMap. The parent's entry must therefore already exist when the child is reached, which
 * depends on the order the sort leaves. findRevision stamps a location with the revision whose log
 * entry deleted it, and the getters then serve lookups to the selection and tree code.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BranchGraph {
  /**
   * Distinct locations built; several graph nodes share one object when they continue the same
   * location.
   */
  private final Set nodes;
  /**
   * Maps each RevisionGraphNode to the location it was folded into.
   */
  private final Map nodeMap;
  private final RevisionNode3 rootNode;

  public static BranchGraph build(@NotNull RevisionGraphNode invocationNode, @NotNull SvnUrl repositoryRoot, @Nullable LocationMapping mapping, @NotNull SvnUrl invocationUrl, @NotNull DepthFilter depthFilter) {
    if (invocationNode == null) {
      reportNull(0);
    }

    if (repositoryRoot == null) {
      reportNull(1);
    }

    if (invocationUrl == null) {
      reportNull(2);
    }

    if (depthFilter == null) {
      reportNull(3);
    }

    // Flattens everything reachable from the invocation node, then sorts it before folding.
    List nodes = RevisionGraphNode.collect(invocationNode);
    RevisionGraphNodes.sort(nodes);
    Map nodeMap = new HashMap();
    Set treeNodes = new HashSet();
    RevisionNode3 rootTreeNode = null;
    // Trace text used only in the exception message when no location matches the invocation URL.
    StringBuilder s = new StringBuilder();

    for (RevisionGraphNode node : (List<RevisionGraphNode>) nodes) {
      FileKey path = node.getLocation().getPath();
      RevisionGraphNode parent = node.getParent();
      RevisionNode3 treeNode;
      // Root and copied nodes get a fresh location; a copy passes its parent's path as the
      // excluded path, so describeChange gives it a display path when that path differs from its
      // own.
      if (parent == null) {
        treeNode = createNode(path, null, repositoryRoot, mapping, invocationUrl, depthFilter);
      } else if (node.getCopySource() != null) {
        treeNode = createNode(path, parent.getLocation().getPath(), repositoryRoot, mapping, invocationUrl, depthFilter);
      } else {
        treeNode = (RevisionNode3)Preconditions.checkNotNull((RevisionNode3)nodeMap.get(parent));
      }

      // Only the first non-null revision found is kept, so a shared location keeps the deletion
      // met first in sort order.
      Long revision = findRevision(node.getLogEntry(), path, repositoryRoot);
      if (treeNode.getRevision() == null && revision != null) {
        treeNode.setRevision(revision);
      }

      // Should several distinct locations carry the invocation URL, the last one processed becomes
      // the root.
      if (treeNode.getUrl().equals(invocationUrl)) {
        rootTreeNode = treeNode;
      }

      // RevisionNode3 does not override equals, so the set drops only repeats of the same shared
      // object.
      treeNodes.add(treeNode);
      nodeMap.put(node, treeNode);
      s.append(node.getLocation() + " [" + node.getCopySource() + "] " + (treeNode != null ? treeNode.getLabel() : "<none>") + "\n");
    }

    s.insert(0, "Invocation: " + invocationUrl + "\nRoot: " + invocationNode.getLocation() + "\nRepository Root: " + repositoryRoot + "\n\nNodes:\n");
    if (rootTreeNode == null) {
      // The message lists the invocation URL, the root location, the repository root and then one
      // line per node with its copy source and label.
      throw new CacheException2(s.toString());
    } else {
      Preconditions.checkNotNull(rootTreeNode);
      return new BranchGraph(treeNodes, nodeMap, rootTreeNode);
    }
  }

  /**
   * Returns the log entry's revision when one of its changed paths is a deletion of the node's
   * path or an ancestor, else null. For example, deleting /branches/x in revision 120 yields 120
   * for node path /branches/x/src.
   */
  @Nullable
  public static Long findRevision(LogEntry batch, FileKey nodePath, SvnUrl repositoryRoot) {
    Iterator iter = batch.getChangedPaths().iterator();

    ChangedPath item;
    FileKey path;
    // The inner loop skips changes that are not deletions, the outer loop skips deletions outside
    // the node's path, and running out of changes returns null.
    do {
      do {
        if (!iter.hasNext()) {
          return null;
        }

        item = (ChangedPath)iter.next();
        path = ((FileKey)Preconditions.checkNotNull(item.getUrl().getRelativePathTo(repositoryRoot)));
      } while(item.getChangeKind() != ChangeKind3.DELETED);
    } while(!path.isAncestorOrSelfOf(nodePath));

    return batch.getRevision();
  }

  private BranchGraph(Set nodes, Map nodeMap, @NotNull RevisionNode3 rootNode) {
    if (rootNode == null) {
      reportNull(4);
    }

    this.nodes = nodes;
    this.nodeMap = nodeMap;
    this.rootNode = rootNode;
  }

  @NotNull
  public RevisionNode3 getNode(RevisionGraphNode node) {
    RevisionNode3 result = (RevisionNode3)this.nodeMap.get(node);
    if (result == null) {
      reportNull(5);
    }

    return result;
  }

  /**
   * The branch node of the graph nodes at the entry's node id, which is the entry's path.
   */
  @NotNull
  public RevisionNode3 getNode(@NotNull RevisionEntry entry) {
    FileKey path = entry.getNodeRevision().getNodeId();
    // Linear scan in HashMap order, so when several graph nodes share the path, which mapping wins
    // is unspecified.
    for (Map.Entry<?, ?> e : (Set<Map.Entry<?, ?>>) this.nodeMap.entrySet()) {
      if (((RevisionGraphNode) e.getKey()).getLocation().getPath().equals(path)) {
        return (RevisionNode3) e.getValue();
      }
    }
    // No match throws IllegalStateException, so the null return is never reached.
    reportNull(5);
    return null;
  }

  @NotNull
  public Set getNodes() {
    // Read-only view backed by the graph's own set.
    Set result = Collections.unmodifiableSet(this.nodes);
    if (result == null) {
      reportNull(6);
    }

    return result;
  }

  @NotNull
  public RevisionNode3 getRootNode() {
    RevisionNode3 rootNode = this.rootNode;
    if (rootNode == null) {
      reportNull(7);
    }

    return rootNode;
  }

  /**
   * Builds the location for a repository-relative path. When the mapping knows both this URL and
   * the invocation URL, the alias (or trunk) becomes both base name and label, the node is
   * plain-styled for a TAG kind, and the paths come from the mapping. Otherwise the depth filter's
   * label is the base name and there is no label or style. In both cases the describeChange result
   * goes into the node's path field.
   */
  private static RevisionNode3 createNode(@NotNull FileKey path, @Nullable FileKey excludedPath, @NotNull SvnUrl repositoryRoot, @Nullable LocationMapping mapping, @NotNull SvnUrl invocationUrl, @NotNull DepthFilter depthFilter) {
    if (path == null) {
      reportNull(8);
    }

    if (repositoryRoot == null) {
      reportNull(9);
    }

    if (invocationUrl == null) {
      reportNull(10);
    }

    if (depthFilter == null) {
      reportNull(11);
    }

    SvnUrl url = repositoryRoot.appendPath(path);
    LocationInfo loc = null;
    LocationInfo invocationLoc = null;
    if (mapping != null) {
      loc = mapping.findLocation(url);
      invocationLoc = mapping.findLocation(invocationUrl);
    }

    // Marks the location whose URL equals the one the graph was opened for.
    boolean same = Objects.equals(url, invocationUrl);
    String baseName = depthFilter.formatLabel(url);
    if (loc != null && invocationLoc != null) {
      String icon;
      if (loc.getAlias() != null) {
        icon = loc.getAlias();
      } else {
        icon = "trunk";
      }

      FileKey invocationPath = invocationLoc.getPath();
      String label = describeChange(loc.getPath(), invocationPath, excludedPath);
      return new RevisionNode3(url, loc, icon, label, icon, loc.getKind() == LocationKind.TAG, same);
    } else {
      String label = describeChange(path, path, excludedPath);
      return new RevisionNode3(url, loc, baseName, label, null, false, same);
    }
  }

  @Nullable
  private static String describeChange(FileKey changePath, FileKey invocationPath, FileKey excludedPath) {
    return changePath.equals(invocationPath) && (excludedPath == null || changePath.equals(excludedPath)) ? null : PathUtil.getDisplayPath(changePath);
  }

  /**
   * Cases 5 to 7 guard return values and throw IllegalStateException with a fixed message. All
   * other cases guard arguments and throw IllegalArgumentException naming a position.
   */
  private static void reportNull(int i) {
    String message;
    switch(i) {
      case 5:
      case 6:
      case 7:
        message = "@NotNull method must not return null";
        break;
      default:
        message = "Argument %s for @NotNull parameter must not be null";
        break;
    }

    int size;
    switch(i) {
      case 5:
      case 6:
      case 7:
        size = 0;
        break;
      default:
        size = 1;
        break;
    }

    Object[] args = new Object[size];
    switch(i) {
      case 1:
        args[0] = "1";
        break;
      case 2:
        args[0] = "3";
        break;
      case 3:
      case 10:
        args[0] = "4";
        break;
      case 4:
      case 9:
        args[0] = "2";
        break;
      case 5:
      case 6:
      case 7:
        break;
      case 11:
        args[0] = "5";
        break;
      default:
        args[0] = "0";
        break;
    }

    String formatted = String.format(message, args);
    RuntimeException exception;
    switch(i) {
      case 5:
      case 6:
      case 7:
        exception = new IllegalStateException(formatted);
        break;
      default:
        exception = new IllegalArgumentException(formatted);
        break;
    }

    throw exception;
  }
}
