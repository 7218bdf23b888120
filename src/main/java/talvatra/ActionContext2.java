package talvatra;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * The window an action runs for: dialogs it opens are parented to its shell, and views it creates
 * may be shown in it.
 */
public interface ActionContext2 {
    Shell getShell();

    boolean isVisible();

    /**
     * Whether the window can show the view.
     */
    boolean accepts(@NotNull ViewHost viewHost);

    void display(@NotNull ViewHost viewHost);
}
