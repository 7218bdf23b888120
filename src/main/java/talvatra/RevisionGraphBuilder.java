/*
 * Turns a tree of revision entries into the ordered rows of a revision graph. Entries are
 * flattened and sorted, then reduced to visible locations and their ancestors. When location info
 * is given, branch and tag creations are folded into their parents as labels. The remaining
 * entries become GraphNode rows linked to their parents, and optionally to earlier nodes of the
 * same path. Merges then add links between rows, and the layouter and lane assigner place the
 * rows, which must keep their order.
 */
package talvatra;

import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Flattens a {@link RevisionEntry} tree into a revision graph.
 */
final class RevisionGraphBuilder
{
  /** Whether branch/tag creations without any other change are inlined into the line they were created from. */
  private final static boolean inlineBranchesAndTags = new @QPropDescB(key = "revisionGraph.inlineBranchesAndTags", def = true, desc = "Set to `false` to always show a separate line for branch/tags creations (even if they don't contain any other change).") InlineBranchesAndTagsOption().getValue();

  private final SvnUrl graphRoot;
  /**
   * When null, no creations are folded and every entry keeps an empty label list.
   */
  private final LocationMapping mergeInfoProvider;

  /** Whether a node is also linked to the previous node of its location when its parent lies at another location. */
  private final boolean joinSameLocations;

  /**
   * When false, only labels that carry a dead marker are folded into the parent.
   */
  private final boolean showDeadTagsAndBranches;

  private final BranchGraph locationResolver;

  /**
   * The locations, as resolved by locationResolver, whose entries are kept in the graph.
   */
  private final Set visibleRevisions;


  public RevisionGraphBuilder(@NotNull SvnUrl graphRoot, @Nullable LocationMapping mergeInfoProvider, boolean joinSameLocations, boolean showDeadTagsAndBranches, @NotNull BranchGraph locationResolver, Set visibleRevisions)
  {
    this.graphRoot = graphRoot;
    this.mergeInfoProvider = mergeInfoProvider;
    this.joinSameLocations = joinSameLocations;
    this.showDeadTagsAndBranches = showDeadTagsAndBranches;
    this.locationResolver = locationResolver;
    this.visibleRevisions = visibleRevisions;
  }


  /** Flattens a given {@link RevisionEntry} tree. */
  @NotNull
  public RevisionGraphIndex buildGraph(@NotNull RevisionEntry entry, @Nullable MergeInfoStore mergeInfos)
  {
    return new RevisionGraphIndex(entry, layoutGraph(entry, mergeInfos));
  }

  /** Flattens a given {@link RevisionEntry} tree. */
  @NotNull
  private List layoutGraph(@NotNull RevisionEntry entry, @Nullable MergeInfoStore mergeInfos)
  {
    final List flattened = RevisionEntry.flatten(entry);

    NodeOrdering.sort(flattened);

    final List visible = filterVisibleRevisions(flattened);
    final Map creationSources = collectCopySources(visible);

    GraphNodeAdapter graphNodeAdapter = new GraphNodeAdapter();
    LayoutOptions layoutOptions = new LayoutOptions(Integer.MAX_VALUE, 0, false, false, 3);
    GraphLayouter graphLayouter = new GraphLayouter(graphNodeAdapter, layoutOptions, new GraphLayoutPolicy(this));

    // Merges are applied before layout, so merge links are already present when the layouter runs.
    final List rows = buildRows(creationSources);
    applyMerges(rows, mergeInfos);

    final NodeList result = new NodeList(new GraphNodeAdapter());
    for (Iterator it = rows.iterator(); it.hasNext();)
    {
      GraphNode node = (GraphNode) it.next();
      result.add(node);
    }

    graphLayouter.layout(result);

    // The layout must leave the node list equal to the rows and in the same order, because the
    // rows themselves are returned.
    Preconditions.check(result.getNodes().equals(rows));

    LaneAssigner assigner = new LaneAssigner(new GraphNodeAdapter());
    assigner.assign(result.getNodes());

    return rows;
  }

  /**
   * Keeps the entries whose location is visible, and the parents of kept entries.
   */
  @NotNull
  private List filterVisibleRevisions(@NotNull List flattened)
  {
    final List selected = new ArrayList();
    final Set parents = new HashSet();
    for (Iterator it = flattened.iterator(); it.hasNext();)
    {
      RevisionEntry entry = (RevisionEntry) it.next();
      final RevisionNode3 location = locationResolver.getNode(entry);
      // An entry is kept if its location is visible or if a kept entry named it as its parent. A
      // parent is therefore kept only when one of its children came earlier in the list: a visible
      // child C keeps its hidden parent P, and P then keeps its own parent.
      if (visibleRevisions.contains(location) || parents.contains(entry))
      {
        selected.add(entry);
        if (entry.getParent() != null)
          parents.add(entry.getParent());
      }
    }
    return selected;
  }

  /**
   * Maps each remaining entry to the labels of the branch/tag creations folded into it.
   * Folded entries and their linked entries are removed from the map.
   */
  @NotNull
  private Map collectCopySources(@NotNull List flattened)
  {
    // Link each entry to its children.
    final NodeTree tree = NodeTree.create();
    // Each entry is mapped to its children, so a folded entry's subtree can be dropped and its
    // link to the parent removed.
    for (Iterator it = flattened.iterator(); it.hasNext();)
    {
      RevisionEntry entry = (RevisionEntry) it.next();
      for (Iterator jt = entry.getChildren().iterator(); jt.hasNext();)
      {
        RevisionEntry child = (RevisionEntry) jt.next();
        tree.add(entry, child);
      }
    }

    final Map result = new HashMap();
    for (Iterator it = flattened.iterator(); it.hasNext();)
    {
      RevisionEntry entry = (RevisionEntry) it.next();
      // Every entry starts with an empty label list; entries missing from the map later are the
      // folded ones.
      result.put(entry, new ArrayList(0));
    }

    if (mergeInfoProvider != null)
    {
      // Walking newest first lets an entry be folded into its parent before the parent itself is
      // considered, so labels can move up several levels.
      NodeOrdering.sort(flattened);

      for (Iterator it = flattened.iterator(); it.hasNext();)
      {
        RevisionEntry entry = (RevisionEntry) it.next();
        // Entries already removed as children of a folded entry are skipped, and they must be
        // live.
        if (!result.containsKey(entry))
        {
          Preconditions.check(entry.isLive());
          continue;
        }

        final RevisionEntry parent = entry.getParent();
        if (parent == null)
          continue;

        final Set entryTree = tree.get(entry);
        // An entry with any non-live child keeps its own row.
        if (hasPartialMerge(entryTree))
          continue;

        final DeadRevisionLabel label = findMergeInfo(mergeInfoProvider, entry);
        final boolean creationOnly = entry.isSkipped();
        // Folding requires a label, an entry that is not skipped, inlining enabled, and either a
        // dead marker or showDeadTagsAndBranches.
        if (label != null && !creationOnly && inlineBranchesAndTags && (label.getDeadMarker() != null || showDeadTagsAndBranches))
        {
          // The parent must still be in the map. It gains this label, followed by the labels
          // already folded into the entry.
          final List secondaryLabels = (List) Preconditions.checkNotNull(result.get(parent));
          secondaryLabels.add(label);
          secondaryLabels.addAll((Collection) result.get(entry));
          result.remove(entry);

          for (Iterator itTree = entryTree.iterator(); itTree.hasNext();)
          {
            RevisionEntry child = (RevisionEntry) itTree.next();
            result.remove(child);
          }

          // Unlinking keeps the entry out of the parent's child set in later hasPartialMerge
          // checks.
          tree.remove(parent, entry);
        }
      }
    }

    return result;
  }

  /**
   * Returns true as soon as one entry in the set is not live; an empty set gives false.
   */
  private static boolean hasPartialMerge(Set entryTree)
  {
    for (Iterator it = entryTree.iterator(); it.hasNext();)
    {
      RevisionEntry entry = (RevisionEntry) it.next();
      if (!entry.isLive())
        return true;
    }
    return false;
  }

  private List buildRows(Map selfLabels)
  {
    // Only entries still in the map become rows, so folded entries and their removed children get
    // no row.
    final List flattened = new ArrayList(selfLabels.keySet());

    NodeOrdering.sortByRevision(flattened);

    // The last entry of each path in revision order gets the location as its first ref name.
    final Map locationHeads = indexByLocation(flattened);

    // Collect revisions in the graph and build columns.
    final Map lastChanges = new HashMap();
    final Map locationGraphNodes = new HashMap();
    final List rows = new ArrayList();
    for (Iterator it = flattened.iterator(); it.hasNext();)
    {
      RevisionEntry entry = (RevisionEntry) it.next();
      FileKey path = entry.getNodeRevision().getNodeId();
      final boolean isRemote = BranchGraph.findRevision(entry.getEntry(), path, graphRoot) != null;

      final RevisionEntry parent = entry.getParent();
      NodeIdRevision parentRevisionId;
      NodeIdRevision parentRevision;
      // When a merge source is set, it becomes the node's parent revision id; otherwise the parent
      // entry's node revision is used, and a root entry has none.
      if (entry.getMergeSource() != null)
      {
        parentRevisionId = entry.getMergeSource();
        parentRevision = parent.getNodeRevision();
      }
      else if (parent != null)
      {
        // Without a merge source the parent entry's own node revision is taken.
        parentRevision = parent.getNodeRevision();
        parentRevisionId = parentRevision;
      }
      else
      {
        parentRevisionId = null;
        parentRevision = null;
      }

      final RevisionNode3 location = locationResolver.getNode(entry);
      final List refNames = new ArrayList();
      if (locationHeads.get(path) == entry)
        refNames.add(location);
      refNames.addAll((List) selfLabels.get(entry));

      final GraphNode graphNode = new GraphNode(entry, graphRoot.appendPath(path), parentRevisionId, isRemote, (List) selfLabels.get(entry), refNames, location);
      locationGraphNodes.put(entry, graphNode);
      rows.add(graphNode);

      // The parent's node is found only if the parent was visited earlier in this order; otherwise
      // null is set.
      if (parent != null)
        graphNode.setParent((GraphNode) locationGraphNodes.get(parent));

      // When the parent sits at another path, the previous entry of this same path becomes a
      // secondary parent. For example, a change on a branch whose parent is on the trunk also
      // links to the branch's last earlier node.
      if (joinSameLocations && parent != null && !parent.getNodeRevision().getNodeId().equals(entry.getNodeRevision().getNodeId()))
      {
        FileKey lastPath = path;

        final RevisionEntry lastChange = (RevisionEntry) lastChanges.get(lastPath);
        if (lastChange != null)
          graphNode.addSecondaryParent((GraphNode) locationGraphNodes.get(lastChange));
      }

      // Recorded after linking, so the lookup above sees only earlier entries of the path.
      lastChanges.put(path, entry);
    }

    // Rows are returned in the reverse of the sortByRevision order.
    Collections.reverse(rows);

    return rows;
  }

  /** Applies merge relations. */
  private void applyMerges(List nodes, @Nullable MergeInfoStore mergeInfos)
  {
    if (mergeInfos == null)
      return;

    // Several nodes can share a revision, so each revision maps to a set of nodes.
    final NodeTree branchIndex = NodeTree.create();
    for (Iterator it = nodes.iterator(); it.hasNext();)
    {
      GraphNode node = (GraphNode) it.next();
      node.setMerges(mergeInfos.getMergesFor(node));
      branchIndex.add(node.getRevision(), node);
    }

    // Each merge links every node at its source revision to every node at its end revision.
    for (Iterator it = mergeInfos.getMerges().iterator(); it.hasNext();)
    {
      final MergeStep mergeInfo = (MergeStep) it.next();
      final Set sources = branchIndex.get(mergeInfo.getSource());
      final Set targets = branchIndex.get(mergeInfo.getEnd());
      for (Iterator jt = sources.iterator(); jt.hasNext();)
      {
        GraphNode source = (GraphNode) jt.next();
        for (Iterator kt = targets.iterator(); kt.hasNext();)
        {
          GraphNode target = (GraphNode) kt.next();
          source.addLink(target);
        }
      }
    }
  }

  /**
   * Maps each node id to the last entry of the given list with that node id.
   */
  private Map indexByLocation(List feed)
  {
    // Later entries overwrite earlier ones, so the last entry per node id in list order wins.
    final Map mostRecentHeads = new HashMap();
    for (Iterator it = feed.iterator(); it.hasNext();)
    {
      RevisionEntry entry = (RevisionEntry) it.next();
      mostRecentHeads.put(entry.getNodeRevision().getNodeId(), entry);
    }
    return mostRecentHeads;
  }


  @Nullable
  private DeadRevisionLabel findMergeInfo(LocationMapping mergeInfoLocations, RevisionEntry entry)
  {
    final RevisionEntry parent = entry.getParent();
    if (parent == null)
    {
      return null;
    }

    final FileKey path = entry.getNodeRevision().getNodeId();
    final LocationInfo parentLocation = mergeInfoLocations.findLocation(graphRoot.appendPath(path));
    // Only entries whose path lies at a tag or branch location can get a label.
    if (parentLocation == null || (parentLocation.getKind() != LocationKind.TAG && parentLocation.getKind() != LocationKind.BRANCH))
    {
      return null;
    }

    boolean isBranchRoot = false;
    boolean isChild = false;
    // A changed path at a location root marks a branch root, and a remote or local path marks a
    // child. Any other path with no location, or one below the entry's location, rules out the
    // label.
    for (Iterator it = entry.getEntry().getChangedPaths().iterator(); it.hasNext();)
    {
      final ChangedPath changedPath = (ChangedPath) it.next();
      final SvnUrl svnpath = changedPath.getUrl();
      LocationInfo childLocation = mergeInfoLocations.findLocation(svnpath);
      if (childLocation != null && childLocation.getPath().isRoot())
      {
        isBranchRoot = true;
        continue;
      }
      if (mergeInfoLocations.isRemote(svnpath) || mergeInfoLocations.isLocal(svnpath))
        isChild = true;
      else if (childLocation == null || parentLocation.getPath().isStrictAncestorOf(childLocation.getPath()))
        return null;
    }

    if (!isBranchRoot && !isChild)
      return null;

    // For a branch root, the parent's path must resolve to the same location path as the entry's.
    if (isBranchRoot)
    {
      final LocationInfo branchLocation = mergeInfoLocations.findLocation(graphRoot.appendPath(parent.getNodeRevision().getNodeId()));
      if (branchLocation == null || !parentLocation.getPath().equals(branchLocation.getPath()))
        return null;
    }

    final List children = new ArrayList(entry.getChildren());
    NodeOrdering.sortByRevision(children);

    // A live entry uses its own revision. Otherwise the lowest revision of a live child at the
    // same node id is used, and the value stays null if there is no such child.
    Long lowestDeadRevision = null;
    if (entry.isLive())
    {
      lowestDeadRevision = entry.getNodeRevision().getRevision();
    }
    else
    {
      for (Iterator it = children.iterator(); it.hasNext();)
      {
        final RevisionEntry child = (RevisionEntry) it.next();
        final long revisionNumber = child.getEntry().getRevision();
        if (child.isLive() && child.getNodeRevision().getNodeId().equals(entry.getNodeRevision().getNodeId()))
          lowestDeadRevision = lowestDeadRevision == null ? revisionNumber : Math.min(revisionNumber, lowestDeadRevision);
      }
    }

    return new DeadRevisionLabel(parentLocation, entry.getNodeRevision(), lowestDeadRevision);
  }

}
