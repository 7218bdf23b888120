package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles the links (URLs and similar arguments) that texts and tables show: activating one, and
 * the context menu entries for it.
 */
public interface ArgumentHandler {

    void activate(@NotNull String url, @Nullable Object context);

    /**
     * Returns the URL to use for the given link text, or null if it is no valid link.
     */
    @Nullable
    String normalizeUrl(@NotNull String url);

    void addMenuItems(@NotNull String url, @Nullable Object context, @NotNull MenuSink menu, @NotNull Control attachedTo);
}
