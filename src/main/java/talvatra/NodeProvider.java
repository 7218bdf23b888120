/*
 * Supplies a TagBrowserSettings node on demand, or null when there is none.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface NodeProvider {
  @Nullable
  TagBrowserSettings findNode();
}
