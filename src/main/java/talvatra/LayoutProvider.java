/*
 * Exposes the layout store and a URL lookup that may return null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LayoutProvider
{
  @NotNull
  NodeIndex getLayoutStore();

  @Nullable
  SvnUrl findLayout(SvnUrl url);
}
