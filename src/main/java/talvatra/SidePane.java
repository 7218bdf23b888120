package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The text pane that shows one side of a file comparison.
 */
public interface SidePane {
    /**
     * The text as the pane shows it now, with the user's edits.
     */
    @NotNull
    String getText();

    /**
     * Lets the user edit the pane's text, or makes it read-only again.
     */
    void setEditable(boolean editable);
}
