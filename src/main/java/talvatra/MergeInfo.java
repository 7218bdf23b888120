/*
 * Wraps a JavaHL Mergeinfo, a map from repository paths to revision ranges, and adds set-like
 * operations over it. subtract, combine and fromLocationSegments each build a fresh Mergeinfo and
 * wrap it. The wrapped object is not copied, so a MergeInfo shares it with whoever passed it to
 * of. containsRevision reads ranges as excluding their start revision. fromLocationSegments shifts
 * segment starts down by one so that segment revisions still fall inside under that rule.
 */
package talvatra;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeInfo
{
  /**
   * Shared with callers of of() and the getters, and never reassigned.
   */
  private final Mergeinfo mergeInfo;

  public static MergeInfo empty() {
    return new MergeInfo( new Mergeinfo() );
  }

  @Nullable
  public static MergeInfo subtract( final MergeInfo subtrahend, final MergeInfo minuend ) {
    if( minuend == null || subtrahend == null ) return minuend;

    try {
      final Mergeinfo mergeInfo = new Mergeinfo();

      for( Iterator iterator = minuend.mergeInfo.getPaths().iterator(); iterator.hasNext(); ) {
        String minuendPath = (String)iterator.next();
        List subtrahendRange = subtrahend.mergeInfo.getRevisionRange( minuendPath );
        // A path missing from the subtrahend removes nothing, so its minuend ranges pass through
        // whole.
        if( subtrahendRange == null ) subtrahendRange = Collections.emptyList();

        //noinspection unchecked
        mergeInfo.addRevisions( minuendPath, minuend.mergeInfo.getRevisionRangeList( minuendPath ).remove( subtrahendRange, true ) );
      }

      return new MergeInfo( mergeInfo );
    }
    catch( ClientException e ) {
      throw new RuntimeException( e );
    }
  }

  /**
   * The paths and ranges of both merge infos in one; the ranges of a path in both are kept side
   * by side, not joined.
   */
  public static MergeInfo combine( @NotNull final MergeInfo first, @NotNull final MergeInfo second ) {
    final Mergeinfo mergeInfo = new Mergeinfo();
    // The paths of first are added before those of second, so a path in both gets first's ranges
    // followed by second's.
    for( MergeInfo part : new MergeInfo[] { first, second } ) {
      for( Iterator iterator = part.mergeInfo.getPaths().iterator(); iterator.hasNext(); ) {
        final String path = (String)iterator.next();
        //noinspection unchecked
        mergeInfo.addRevisions( path, part.mergeInfo.getRevisions( path ) );
      }
    }
    return new MergeInfo( mergeInfo );
  }

  public static MergeInfo of( final Mergeinfo mergeInfo ) {
    return new MergeInfo( mergeInfo );
  }

  public static boolean containsRevision( final long revision, final List searchRange ) {
    // Every range must hold numeric revisions. Other Revision kinds fail the casts with
    // ClassCastException. An empty list gives false.
    for( Iterator iterator = searchRange.iterator(); iterator.hasNext(); ) {
      final RevisionRange range = (RevisionRange)iterator.next();
      final long fromRange = ( (Revision.Number)range.getFromRevision() ).getNumber();
      final long toRange = ( (Revision.Number)range.getToRevision() ).getNumber();

      // first one starts at initial + 1 
      if( revision > fromRange && revision <= toRange ) return true;
    }

    return false;
  }

  /**
   * Turns location segments into merge info, one range per segment under "/" plus the segment
   * path. Segments with a null path are skipped.
   */
  public static MergeInfo fromLocationSegments( final List segments ) {
    final Mergeinfo mergeInfo = new Mergeinfo();

    for( Iterator iterator = segments.iterator(); iterator.hasNext(); ) {
      final ISVNRemote.LocationSegment segment = (ISVNRemote.LocationSegment)iterator.next();
      if( segment.getPath() == null ) continue;

      mergeInfo.addRevisionRange( "/" + segment.getPath(), new RevisionRange(
          Revision.getInstance( Math.max( segment.getStartRevision() - 1, 0 ) ),
          Revision.getInstance( segment.getEndRevision() ),
          true
        ) );
    }

    return new MergeInfo( mergeInfo );
  }

  private MergeInfo( @NotNull final Mergeinfo mergeInfo ) {
    this.mergeInfo = mergeInfo;
  }

  public String toString() {
    // Prints only the set of paths, not their ranges.
    return String.valueOf( getPaths() );
  }

  public int getPathCount() {
    return mergeInfo.getPaths().size();
  }

  public Collection getPaths() {
    // The set is a read-only view, so callers cannot add or remove paths through it.
    return Collections.unmodifiableSet( mergeInfo.getPaths() );
  }

  public List getRevisions( final String path ) {
    //noinspection unchecked
    return mergeInfo.getRevisions( path );
  }


}
