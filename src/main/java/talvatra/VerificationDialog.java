package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Message dialog that reports a problem found while verifying a server, with a single Close
 * button; it opens as soon as it is created.
 */
final class VerificationDialog extends MessageDialog {
    @Nullable
    private DialogCallback callback;

    private VerificationDialog(@Nullable String title, String message, String subtitle, String description, boolean danger,
                               @NotNull ActionContext2 context) {
        super(danger ? DANGER_ICON : INFORMATION, title, message, subtitle, description, context);
    }

    /**
     * Creates and opens the dialog.
     *
     * @param danger whether the dialog shows the danger icon instead of the information icon
     */
    @NotNull
    public static VerificationDialog create(@Nullable String title, String message, String subtitle, String description,
                                            boolean danger, @NotNull ActionContext2 context) {
        final VerificationDialog dialog = new VerificationDialog(title, message, subtitle, description, danger, context);
        dialog.open((DialogCallback) result -> {
            final DialogCallback current = dialog.callback;
            if (current != null) {
                current.onResult(result);
            }
        });
        return dialog;
    }

    /**
     * The callback gets the result once the dialog is closed.
     */
    public void setCallback(@Nullable DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Button createButtons(@NotNull DialogButtonBar bar, @NotNull Settings2 settings) {
        return addButton(Strings.closeLabel(), -1, ButtonRole.CANCEL, bar, null);
    }
}
