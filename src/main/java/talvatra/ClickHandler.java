package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Handles the links shown in a control: a click activates a link, the context menu of a link
 * offers what can be done with it.
 */
public interface ClickHandler {
    void handleLink(@NotNull String link, @Nullable Object context);

    void fillMenu(@NotNull String link, @Nullable Object context, @NotNull MenuSink menu, @NotNull Control control);
}
