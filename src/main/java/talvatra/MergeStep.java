/*
 * Describes one merge by its start, end and source revisions plus a set of merged revisions, which
 * MergeInfoStore.addMerges fills after construction. Queries check positions against the source
 * and that set.
 */
package talvatra;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A merge of the revisions from <code>start</code> to <code>end</code>, attached to the revision <code>source</code>.
 */
public class MergeStep
{
  private final NodeIdRevision start;
  private final NodeIdRevision end;
  /**
   * Empty until setMergedRevisions runs; until then containsRevision matches only the source.
   */
  private final Set mergedRevisions;
  private final NodeIdRevision source;
  private final boolean completelyMerged;

  /**
   * @param start             first revision
   * @param end               last revision
   */
  public MergeStep(@NotNull NodeIdRevision start, @NotNull NodeIdRevision end, @NotNull NodeIdRevision source, boolean completelyMerged)
  {
    mergedRevisions = new HashSet();
    // Equal revisions are allowed, but a start above the end, such as 10 to 5, throws.
    if (start.getRevision() > end.getRevision())
      throw new CacheException2(start + ":" + end + "->" + source + " (completelyMerged=" + completelyMerged + ")");

    this.start = start;
    this.end = end;
    this.source = source;
    this.completelyMerged = completelyMerged;
  }

  public String toString()
  {
    return source + " -> (" + start + "," + end + ")";
  }

  @NotNull
  public NodeIdRevision getStart()
  {
    return start;
  }

  @NotNull
  public NodeIdRevision getEnd()
  {
    return end;
  }

  @NotNull
  public NodeIdRevision getSource()
  {
    return source;
  }

  public boolean containsRevision(@NotNull NodeIdRevision position)
  {
    return source.equals(position) || mergedRevisions.contains(position);
  }

  /**
   * The candidate must be a merged revision. The merge then counts as within the collection if the
   * collection holds the source or any merged revision.
   */
  public boolean isMergedWithin(NodeIdRevision candidate, Collection all)
  {
    if (!mergedRevisions.contains(candidate))
      return false;

    if (all.contains(source))
      return true;

    for (Iterator it = all.iterator(); it.hasNext();)
    {
      NodeIdRevision entry = (NodeIdRevision) it.next();
      if (mergedRevisions.contains(entry))
        return true;
    }
    return false;
  }

  public boolean isCompletelyMerged()
  {
    return this.completelyMerged;
  }

  /**
   * Replaces the contents of this step's own set with the argument's elements, so later changes to
   * the argument do not reach this step.
   */
  void setMergedRevisions(Set mergedRevisions)
  {
    this.mergedRevisions.clear();
    this.mergedRevisions.addAll(mergedRevisions);
  }

}
