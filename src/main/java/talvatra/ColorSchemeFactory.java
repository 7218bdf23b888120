package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Supplies an annotate view's colours and ruler settings.
 */
public interface ColorSchemeFactory {
    @NotNull
    ColorScheme create(@NotNull Display display);

    @NotNull
    RulerConfig getRulerConfig();
}
