/*
 * Labels a location by its path relative to a root URL. Locations outside the root go to a
 * fallback filter.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class RelativeLocationLabeler implements DepthFilter
{
  private final SvnUrl rootUrl;
  private final DepthFilter fallback;

  public RelativeLocationLabeler( final SvnUrl rootUrl, final DepthFilter fallback ) {
    this.rootUrl = rootUrl;
    this.fallback = fallback;
  }

  public String formatLabel( @NotNull final SvnUrl location ) {
    // Null means the location is not on the root's server or under its path. The fallback then
    // labels it. A location equal to the root gets the label "Root".
    final FileKey pathToLocation = location.getRelativePathTo( rootUrl );

    return pathToLocation == null
           ? fallback.formatLabel( location )
           : pathToLocation.isRoot() ? "Root" : PathUtil.getDisplayPath( pathToLocation );
  }
}
