/*
 * Sends entries that fall under a root directory to a change sink and reports all other entries
 * through the entry reporter. A root is a directory that has a revision and is not this
 * collector's own root. The constructor seeds the root list from the remote entries and from those
 * ancestors that lie outside the remote ranges. acceptNode can add more roots later.
 * collectChanges checks the roots first, so an entry under a root never reaches the reporter.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class ChangeCollector2
{
  private final DirectoryNode root;
  private final StateLookup lookup;
  private final ChangeSink sink;
  private final EntryReporter reporter;
  /**
   * Root keys, re-sorted by NodeFilter.COMPARATOR after each insertion; addRoot checks contains
   * first, so a key appears at most once.
   */
  private final List roots;

  public ChangeCollector2(DirectoryNode root, StateLookup lookup, ChangeSink sink, RangeSet remoteEntries, EntryReporter reporter)
  {
    this.root = root;
    this.lookup = lookup;
    this.sink = sink;
    this.reporter = reporter;

    this.roots = new ArrayList();

    final WcRanges ranges = new WcRanges(remoteEntries.getEntries(), false);
    for (Iterator iterator1 = remoteEntries.getEntries().iterator(); iterator1.hasNext(); )
    {
      final Entry entry = (Entry) iterator1.next();
      FileKey path = entry.getPath();
      for (Iterator iterator2 = PathUtil.getAncestors(path).iterator(); iterator2.hasNext(); )
      {
        FileKey ancestor = (FileKey) iterator2.next();
        // An ancestor already inside the remote ranges is skipped; only ancestors outside them
        // become roots.
        if (!ranges.contains(ancestor, false))
        {
          addRoot(lookup.findNode(ancestor, true));
        }
      }

      addRoot(lookup.findNode(path, true));
    }
  }

  public boolean collectChanges(Entry entry, List changes, RangeSet remoteChanges)
  {
    final FileKey path = entry.getPath();

    for (Iterator iterator2 = roots.iterator(); iterator2.hasNext(); )
    {
      final FileKey root = (FileKey) iterator2.next();

      // Entry paths are relative to this.root, so each is joined to its key before it is compared
      // with the absolute root keys.
      final FileKey fullPath = this.root.getKey().append(path);

      if (root.isAncestorOrSelfOf(fullPath))
      {
        sink.add(root, new Entry(fullPath, entry.getDepth()));

        // An entry naming a root exactly also refreshes that directory's store and node, and
        // records the relative path with EMPTY depth in remoteChanges.
        if (root.equals(fullPath))
        {
          final DirectoryNode dir = lookup.findNode(root, false);
          if (dir != null)
          {
            lookup.getStore(dir.getKey());
            lookup.updateNode(dir);

            remoteChanges.add(new Entry(path, Depth3.EMPTY));
          }
        }

        return false;
      }

      // An infinite-depth entry above a root still covers it, so the whole root goes to the sink
      // with INFINITY depth, and the loop goes on to test later roots.
      if (entry.getDepth() == Depth3.INFINITY && fullPath.isAncestorOrSelfOf(root))
      {
        sink.add(root, new Entry(root, Depth3.INFINITY));
      }
    }

    if (lookup.findNode(path, true) == null && lookup.findStatus(path, true) == null)
    {
      return false;
    }

    final List wc = new ArrayList();
    final List backup = new ArrayList();
    // The entry is rebased onto this.root's key before reporting; backup results are added to
    // changes ahead of working-copy results.
    reporter.report(Entry.rebase(entry, root.getKey()), wc, backup, ReportDepth.REPORT);
    changes.addAll(backup);
    changes.addAll(wc);
    return true;
  }

  public boolean acceptNode(FileNode node)
  {
    if (node instanceof DirectoryNode)
    {
      final DirectoryNode dir = (DirectoryNode) node;
      // A directory already in the root list is accepted again, so its store and node are
      // refreshed on every call.
      if (!addRoot(dir))
      {
        return false;
      }

      final FileKey path = node.getKey();
      lookup.getStore(path);
      lookup.updateNode(dir);

      return true;
    }

    return false;
  }

  private boolean addRoot(@Nullable DirectoryNode dir)
  {
    if (dir == null)
    {
      return false;
    }

    final FileKey path = dir.getKey();
    // This collector's own root and directories without a revision are never added, and both
    // return false.
    if (dir != this.root && dir.hasRevision())
    {
      if (!roots.contains(path))
      {
        roots.add(path);
        roots.sort(NodeFilter.COMPARATOR);
      }
      return true;
    }

    return false;
  }
}
