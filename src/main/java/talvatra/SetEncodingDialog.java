/*
 * Dialog with one combo that starts at the given value and records the user's choice when OK is
 * pressed, for SetEncodingResultHandler to read afterwards.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SetEncodingDialog extends BaseDialog {

    private final ValueBuilder dialogBuilder = new ValueBuilder();
    private final String encoding;
    /**
     * Stays null until onOk runs, so anything that reads it before OK, or without OK, gets null.
     */
    @Nullable
    private String selectedEncoding;

    public SetEncodingDialog(String encoding, @NotNull ActionContext2 progress) {
        super(268437600, "suRepositoryBrowserSetEncoding", BrowserStrings.getEncodingHint(),
            BrowserStrings.getEncodingDetail(), progress);
        this.encoding = encoding;
        setTitle(BrowserStrings.getSetEncodingTitle());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite composite = CompositeUtils.createComposite(parent);
        ComboControl combo = dialogBuilder.addCombo("Encoding", composite);
        dialogBuilder.setValue(encoding);
        // changeListener is the base dialog's listener, so edits to the combo reach the dialog's
        // own change handling.
        dialogBuilder.addChangeListener(changeListener);
        ColumnLayoutHelper.create(composite).add(combo);
        return composite;
    }

    @Override
    protected void onOk() {
        selectedEncoding = dialogBuilder.getValue();
        super.onOk();
    }

    @Nullable
    public String getSelectedEncoding() {
        return selectedEncoding;
    }
}
