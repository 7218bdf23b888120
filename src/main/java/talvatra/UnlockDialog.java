package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.talvatra.Icons;

/**
 * Asks whether to unlock the chosen files and whether to break locks that other users hold. The
 * choice is captured when the dialog is confirmed.
 */
final class UnlockDialog extends BaseDialog {
    private CheckBoxControl breakLocksBox;
    private boolean breakLocks;

    public UnlockDialog(@NotNull final ActionContext2 actionContext) {
        super(2160, "suUnlock", LockStrings.getUnlockFilesLabel(), LockStrings.getUnlockFilesTooltip(), Icons.getUnlockIcon(), actionContext);
        setTitle(LockStrings.getUnlockFilesLabel());
        getOkButton().setName(LockStrings.getUnlockMenuLabel());
    }

    @NotNull
    @Override
    protected Control createDialogArea(@NotNull final Composite parent) {
        final Composite composite = CompositeUtils.createComposite(parent);
        breakLocksBox = new CheckBoxControl(LockStrings.getBreakLocksLabel(), composite);
        breakLocksBox.addListener(changeListener);
        final GridLayoutHelper builder = GridLayoutHelper.create(composite);
        builder.add(breakLocksBox, builder.currentRow(), 0);
        return composite;
    }

    @Override
    protected void onOk() {
        breakLocks = breakLocksBox.isChecked();
        super.onOk();
    }

    /** Opens the dialog; the action runs once the user confirms. */
    public void show(@NotNull final BaseTask2 onAccept) {
        open(onAccept);
    }

    /** Whether locks of other users are to be broken. */
    public boolean isUnlocked() {
        return breakLocks;
    }
}
