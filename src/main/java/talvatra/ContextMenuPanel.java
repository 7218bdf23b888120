package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Stands in for the context menu preferences page, which no settings of the program back: it shows
 * a disabled note and stores nothing.
 */
final class ContextMenuPanel extends PlaceholderSettingsPage {
    public ContextMenuPanel(int labelWidth, boolean commitActions, @NotNull ActionContext2 owner) {
    }

    @Override
    @NotNull
    public String getTitle() {
        return "Context Menu";
    }
}
