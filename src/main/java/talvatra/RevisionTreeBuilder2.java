/*
 * Turns one log entry's changed paths into a tree. Paths are keyed relative to baseUrl, and those
 * whose URL is outside treeBase are dropped. Directories and the root become RevisionNode2 nodes,
 * while other paths become ChangeNode entries on their parent directory's node. Missing ancestors
 * are created as unchanged nodes, so every kept path links up to the root. The result is null when
 * no root node was built.
 */
package talvatra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

final class RevisionTreeBuilder2 {

  @Nullable
  public static RevisionNode2 buildTree(LogEntry logEntry, SvnUrl baseUrl, SvnUrl treeBase, DepthFilter formatter) {
    List changedPaths = logEntry.getChangedPaths();
    EntryInfos copyFrom = new EntryInfos(logEntry);

    PathEntryMap pathMap = indexByPath(changedPaths, baseUrl);

    Map nodeMap = new HashMap();
    Iterator iterator2 = pathMap.values().iterator();
    while (iterator2.hasNext()) {
      ChangedPath changedPath = (ChangedPath) iterator2.next();
      FileKey path = (FileKey) pathMap.keyOf(changedPath);
      // Every value in the map was added with a non-null key by indexByPath, so a null key here
      // means the map is inconsistent.
      Preconditions.checkNotNull(path);

      // treeBase filters by URL independently of the baseUrl used for keys; RevisionTreeModel
      // passes the same URL for both.
      if (!treeBase.contains(changedPath.getUrl())) {
        continue;
      }

      // Directories and the root become tree nodes; every other changed path becomes an entry on
      // its parent's node.
      if (changedPath.getNodeType() == NodeInfo.DIR || path.isRoot()) {
        buildNode(nodeMap, path, pathMap, baseUrl, copyFrom, formatter, logEntry);
      }
      else {
        // The parent node and its ancestors are built first, so each entry hangs from a node that
        // is already linked to the root.
        RevisionNode2 parent = buildNode(nodeMap, path.getParent(), pathMap, baseUrl, copyFrom, formatter, logEntry);
        ChangeNode entry = ChangeNode.create(
          parent,
          path,
          changedPath.getChangeKind(),
          changedPath.getUrl(),
          copyFrom.copyFromUrl(changedPath.getUrl()),
          copyFrom.copyFromRevision(changedPath.getUrl()),
          logEntry
        );
        parent.addEntry(entry);
      }
    }

    RevisionNode2 rootNode = (RevisionNode2) nodeMap.get(FileKey.ROOT);
    if (rootNode == null) {
      return null;
    }

    // Sorting runs once, after every node and entry exists.
    rootNode.sortRecursively();

    return rootNode;
  }

  // Returns the node for the given path, creating it and any missing ancestors on demand.
  private static RevisionNode2 buildNode(Map nodeMap, FileKey path, PathEntryMap pathMap, SvnUrl baseUrl, EntryInfos copyFrom, DepthFilter formatter, LogEntry logEntry) {
    RevisionNode2 existing = (RevisionNode2) nodeMap.get(path);
    if (existing != null) {
      return existing;
    }

    ChangedPath pathEntry = (ChangedPath) pathMap.get(path);
    // A path missing from the changed list gets its URL from baseUrl plus its key, so key a/b
    // becomes baseUrl/a/b.
    SvnUrl targetUrl = pathEntry != null ? pathEntry.getUrl() : baseUrl.appendPath(path);
    SvnUrl copyUrl = copyFrom.copyFromUrl(targetUrl);
    long copyRevision = copyFrom.copyFromRevision(targetUrl);
    RevisionNode2 node;

    // The root is named by RevisionFormatter's label for its URL, not by the formatter parameter,
    // and is no other node's child.
    if (path.isRoot()) {
      node = RevisionNode2.create(
        pathEntry != null ? pathEntry.getChangeKind() : null,
        RevisionFormatter.INSTANCE.formatLabel(targetUrl),
        targetUrl,
        copyUrl,
        copyRevision,
        logEntry
      );
      nodeMap.put(path, node);
      return node;
    }

    // Building the parent first creates ancestors top-down, and the nodeMap check above ensures
    // each node is created and attached once.
    RevisionNode2 parent = buildNode(nodeMap, path.getParent(), pathMap, baseUrl, copyFrom, formatter, logEntry);
    if (pathEntry != null) {
      node = RevisionNode2.createChild(
        parent,
        path,
        pathEntry.getChangeKind(),
        targetUrl,
        copyUrl,
        copyRevision,
        logEntry
      );
    }
    else {
      node = RevisionNode2.createUnchanged(
        parent,
        path,
        targetUrl,
        logEntry
      );
    }

    nodeMap.put(path, node);
    parent.addChild(node);
    return node;
  }

  // Changed paths that are not below the base URL are skipped.
  private static PathEntryMap indexByPath(List changedPaths, SvnUrl baseUrl) {
    PathEntryMap pathMap = new PathEntryMap();
    Iterator iterator = changedPaths.iterator();

    while (true) {
      ChangedPath entry;
      FileKey relativePath;
      do {
        if (!iterator.hasNext()) {
          return pathMap;
        }

        entry = (ChangedPath) iterator.next();
        // getRelativePathTo gives null for URLs outside baseUrl, and those entries are skipped by
        // the loop.
        relativePath = entry.getUrl().getRelativePathTo(baseUrl);
      } while (relativePath == null);

      pathMap.put(relativePath, entry);
    }
  }
}
