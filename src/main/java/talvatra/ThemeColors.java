/*
 * Read access to theme colors by key, with an optional suffixed key and fallback.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.Nullable;

public interface ThemeColors {
   @Nullable
   Color getColor(String key);

   @Nullable
   Color getColorWithFallback(String key, @Nullable String suffix, @Nullable Color fallback);
}
