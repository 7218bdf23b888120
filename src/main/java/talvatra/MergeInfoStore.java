package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds merges and indexes them by the revisions they touch.
 */
public class MergeInfoStore
{
  private final List merges;
  private final NodeTree index;

  private final List revisions = new ArrayList();


  public MergeInfoStore()
  {
    this.merges = new ArrayList();
    this.index = NodeTree.create();
  }

  public synchronized void reset(List revisions)
  {
    this.revisions.clear();
    this.revisions.addAll(revisions);
    index.clear();
    merges.clear();
  }

  /**
   * Adds merges and links each one to the revisions from its source on. The revisions between the merge's end
   * and start at the end's location are recorded as its merged revisions.
   *
   * @param newMerges new merges
   */
  public synchronized void addMerges(List newMerges)
  {
    merges.addAll(newMerges);
    for (Iterator it = newMerges.iterator(); it.hasNext();)
    {
      final MergeStep merge = (MergeStep) it.next();
      boolean isFirst = false;
      boolean isLast = false;
      final Set mergedRevisions = new HashSet();
      // The revisions list is walked in stored order: linking begins at the source, recording
      // begins at the end, and the walk stops at the start.
      for (Iterator jt = revisions.iterator(); jt.hasNext();)
      {
        final GraphRevision revision = (GraphRevision) jt.next();
        NodeIdRevision isrEntry = revision.getRevision();
        if (merge.getSource().equals(isrEntry))
          isFirst = true;

        if (!isFirst)
          continue;

        index.add(isrEntry, merge);

        if (merge.getEnd().equals(isrEntry))
          isLast = true;

        if (!isLast)
          continue;

        // Only revisions at the end's node id count as merged.
        if (isrEntry.getNodeId().equals(merge.getEnd().getNodeId()))
          mergedRevisions.add(isrEntry);

        if (merge.getStart().equals(isrEntry))
          break;
      }
      merge.setMergedRevisions(mergedRevisions);
    }

  }

  public synchronized List getMergesFor(GraphRevision item)
  {
    return Lists.sorted(index.get(item.getRevision()), new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        final MergeStep left = (MergeStep) o1;
        final MergeStep right = (MergeStep) o2;

        // Order by source, then by end, then by start.
        return (NodeIdRevisionComparator.INSTANCE.compare(left.getSource(), right.getSource()) != 0)
            ? NodeIdRevisionComparator.INSTANCE.compare(left.getSource(), right.getSource())
            : ((NodeIdRevisionComparator.INSTANCE.compare(left.getEnd(), right.getEnd()) != 0) ? NodeIdRevisionComparator.INSTANCE.compare(left.getEnd(), right.getEnd()) : NodeIdRevisionComparator.INSTANCE.compare(left.getStart(), right.getStart()));
      }
    });
  }


  public synchronized List getMerges()
  {
    return Collections.unmodifiableList(merges);
  }

  public synchronized void removeMerges(Set merges)
  {
    // The index is rebuilt from the remaining merges.
    this.merges.removeAll(merges);
    final List remaining = new ArrayList(this.merges);
    this.merges.clear();
    index.clear();
    addMerges(remaining);
  }
}
