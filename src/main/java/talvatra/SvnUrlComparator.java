/*
 * Orders SvnUrl values by comparing their raw URL strings, character by character and
 * case-sensitively. Non-SvnUrl arguments fail the casts in compare.
 */
package talvatra;

import java.util.Comparator;

public final class SvnUrlComparator implements Comparator
{
  public final static SvnUrlComparator INSTANCE = new SvnUrlComparator();

  public int compareLocations( final SvnUrl location1, final SvnUrl location2 ) {
    return location1.getRawUrl().compareTo( location2.getRawUrl() );
  }

  public int compare( final Object o1, final Object o2 ) {
    return compareLocations( (SvnUrl)o1, (SvnUrl)o2 );
  }
}
