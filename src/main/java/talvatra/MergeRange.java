/*
 * Pairs a from location with an optional to location, where null marks an open range. Equality and
 * hashing use both ends, while toString and MergeRangeComparator use only from.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeRange
{
  private final NodeIdRevision from;
  private final NodeIdRevision to;

  public MergeRange(@NotNull NodeIdRevision from, @Nullable NodeIdRevision to)
  {
    this.from = from;
    this.to = to;
  }


  public String toString()
  {
    return String.valueOf(from);
  }

  public boolean equals(Object o)
  {
    if (o == null || o.getClass() != getClass())
      return false;

    final MergeRange that = (MergeRange) o;
    return Objects.equals(this.from, that.from) && Objects.equals(this.to, that.to);
  }

  public int hashCode()
  {
    // XOR of both hashes, with a null to contributing 0.
    return from.hashCode() ^ (to != null ? to.hashCode() : 0);
  }

  public NodeIdRevision getFrom()
  {
    return from;
  }

  public NodeIdRevision getTo()
  {
    return to;
  }
}
