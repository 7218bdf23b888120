/*
 * Defines how a repository location is turned into a display label string.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface DepthFilter
{
  String formatLabel( @NotNull SvnUrl location );
}
