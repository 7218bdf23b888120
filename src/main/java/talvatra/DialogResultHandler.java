/*
 * Turns the end-of-line compatibility dialog's result into a saved preference. The generic result
 * callback casts the dialog to a CheckboxDialog, and a ticked box sets the skip flag in the
 * toolbar preferences, which showEolWarning checks before showing the dialog again.
 */
package talvatra;

import java.util.function.Supplier;

class DialogResultHandler extends DialogRunner {
    final Toolbar prefs;
    final StatusUpdater owner;

    DialogResultHandler(StatusUpdater owner, Supplier supplier, Toolbar prefs) {
        super(supplier);
        this.owner = owner;
        this.prefs = prefs;
    }

    protected void onDialogResult(int result, CheckboxDialog dialog) {
        if(dialog.isChecked()) {
            prefs.setSkip85CompatibilityCheck(Boolean.valueOf(true));
        }
    }

    @Override
    protected void onDialogResult(int result, ViewHost dialog) {
        // The cast relies on the supplier in showEolWarning creating a CheckboxDialog.
        this.onDialogResult(result, (CheckboxDialog) dialog);
    }
}
