package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The value side of the property compare window: shows the value the selected property was read
 * with above its current value.
 */
final class PropertyTableController {
    @Nullable
    private Text oldValueText;
    @Nullable
    private Text newValueText;
    @Nullable
    private PropertyDraft selected;

    /**
     * @param model the property dialogs' services; the plain value texts need none of them
     */
    PropertyTableController(@NotNull final PropertyModel model) {
    }

    /**
     * Shows the selection again when the settings change.
     */
    @NotNull
    public SettingsChangeListener getChangeListener() {
        return () -> onSelected(selected);
    }

    public void createControls(@NotNull final SplitPane parent) {
        final SashForm values = new SashForm(parent, SWT.VERTICAL);
        oldValueText = new Text(values, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        newValueText = new Text(values, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    }

    /**
     * Shows the values of the property; null or a binary value shows no text.
     */
    public void onSelected(@Nullable final PropertyDraft draft) {
        selected = draft;
        if (oldValueText == null || newValueText == null || oldValueText.isDisposed()) {
            return;
        }
        oldValueText.setText(draft != null && draft.getOldValue() != null ? draft.getOldValue() : "");
        newValueText.setText(draft != null && draft.getStringValue() != null ? draft.getStringValue() : "");
    }
}
