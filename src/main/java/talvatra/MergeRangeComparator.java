/*
 * Orders merge ranges by their from location alone, so ranges that differ only in to compare as
 * equal.
 */
package talvatra;

import java.util.Comparator;

class MergeRangeComparator implements Comparator<MergeRange>
{
  public static final MergeRangeComparator INSTANCE = new MergeRangeComparator();

  private MergeRangeComparator()
  {
  }

  @Override
  public int compare(MergeRange o1, MergeRange o2)
  {
    return NodeIdRevisionComparator.INSTANCE.compare(o1.getFrom(), o2.getFrom());
  }
}
