package talvatra;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A font as the settings describe it; the fonts created from it belong to the caller, who disposes
 * them.
 */
@FunctionalInterface
public interface FontSpec {
    @NotNull
    Font create(@NotNull Display display);
}
