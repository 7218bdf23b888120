/*
 * Resolves where a node lived at an earlier revision and filters peg revisions by their relation
 * to a location. Both methods are static and keep no state. locationAt asks a repository from the
 * given factory for history only when the target revision differs from the peg revision.
 * filterRelated works only on the URLs already held by the peg revisions.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocationFinder
{
  /**
   * Gives the URL of the peg location as it was at targetRevision, or null when the repository
   * reports no location for that revision. If the peg has no revision, the search starts from the
   * repository's latest revision.
   */
  @Nullable
  public static SvnUrl locationAt( final PegRevision peg, final long targetRevision, final RepositoryFactory repositoryFactory ) {
    final Long pegRevisionNumber = peg.getRevision();

    // A peg revision, when present, must not be earlier than the target, because history is only
    // followed backwards from the peg.
    Preconditions.checkArgument( ( pegRevisionNumber == null ) || ( targetRevision <= pegRevisionNumber ) );

    final SvnUrl repositoryPath;

    // When the target is the peg revision itself, the peg URL is already the answer and no
    // repository is opened.
    if( ( pegRevisionNumber != null ) && ( targetRevision == pegRevisionNumber ) ) {
      repositoryPath = peg.getUrl();
    }
    else {
      final RepositoryAccess repository = repositoryFactory.openRepository( peg.getUrl() );
      final long searchRevision = pegRevisionNumber != null ? pegRevisionNumber : repository.getLatestRevision();
      // Only one revision is asked for, so the map holds at most that key. The long target is
      // boxed to Long to match the keys.
      Map locations = repository.getLocationsAtRevisions( peg.getUrl(), searchRevision, Collections.singleton( Long.valueOf( targetRevision ) ) );

      repositoryPath = locations.isEmpty() ? null : (SvnUrl)locations.get( targetRevision );
    }

    return repositoryPath;
  }

  @NotNull
  public static List filterRelated( @NotNull final SvnUrl location, @Nullable final List allFiltered ) {
    if( allFiltered != null && !allFiltered.isEmpty() ) {
      final List filtered = new ArrayList();
      for( Iterator it = allFiltered.iterator(); it.hasNext(); ) {
        final PegRevision handled = (PegRevision)it.next();
        if( location.isDescendantOf( handled.getUrl() ) ) {
          filtered.add( handled );
        }
      }

      return filtered;
    }

    return Collections.emptyList();
  }
}
