package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pane beside a property table that shows the value of the selected property: the working
 * value, or the base value of a removed property.
 */
final class PropertyPreserver {
    @Nullable
    private Text valueText;
    @Nullable
    private PropertyDraft shown;

    /**
     * @param model the properties being edited; the pane reads the values from the entries
     */
    PropertyPreserver(@NotNull final PropertyModelHolder model) {
    }

    /**
     * Creates the value pane in the split pane, after the table.
     */
    public void attach(@NotNull final SplitPane pane) {
        valueText = new Text(pane, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        show();
    }

    /**
     * Shows the value of the entry; null clears the pane.
     */
    public void restoreSelection(@Nullable final PropertyDraft entry) {
        shown = entry;
        show();
    }

    /**
     * Shows the value again when the settings changed, e.g. after the entry was edited.
     */
    @NotNull
    public SettingsChangeListener getListener() {
        return this::show;
    }

    private void show() {
        if (valueText == null || valueText.isDisposed()) {
            return;
        }

        String value = null;
        if (shown != null) {
            value = shown.getStringValue() != null ? shown.getStringValue() : shown.getOldValue();
        }
        valueText.setText(value != null ? value : "");
    }
}
