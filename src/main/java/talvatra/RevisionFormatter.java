/*
 * Labels locations with their raw, unescaped URL and can append a revision after "@". One shared
 * instance exists.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionFormatter implements DepthFilter
{
  static public String withRevision( final String label, final Long revision ) {
    return revision != null ? label + "@" + revision : label;
  }

  public final static RevisionFormatter INSTANCE = new RevisionFormatter();

  private RevisionFormatter() {
  }

  public String formatLabel( @NotNull final SvnUrl location ) {
    return location.getRawUrl();
  }

  public String formatLabel( @NotNull final SvnUrl location, final Long revision ) {
    return withRevision( formatLabel( location ), revision );
  }
}
