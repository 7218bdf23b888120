/*
 * Confirmation dialog for removal. The constructor builds the message and title from the count and
 * the directory mode. createDialogArea adds the message, two choices sharing one ButtonGroup for
 * removing with or without local deletion, and a force checkbox, all bound to the dialog settings.
 * onOk copies the choices into plain fields so callers can read them after the dialog closes.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RemoveDialog extends SimpleDialog {

    private final String message;
    /**
     * Despite its name, this is a ComboWidget; whether it is selected decides deleteLocally.
     */
    private ComboWidget deleteLocallyCheckbox;
    private CheckBoxControl forceCheckbox;
    /**
     * Both flags stay false until onOk runs, so a dialog that is never confirmed reports neither
     * option.
     */
    private boolean deleteLocally;
    private boolean forceRemoval;

    public RemoveDialog(int total, boolean directoryMode, @NotNull ActionContext2 context) {
        super(268437600, "suRemove", context);
        if (context == null) {
            throwNullArgument(0);
        }

        // The message is assigned before initialize() is called.
        this.message = RemoveStrings.getConfirmMessage(total, directoryMode);
        this.initialize();
        this.setTitle(RemoveStrings.getRemoveTitle(total, directoryMode));
        this.getDescriptionLabel().setText(RemoveStrings.getRemoveLabel());
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite composite) {
        if (composite == null) {
            throwNullArgument(1);
        }

        Composite content = CompositeUtils.createComposite(composite);
        // The "delete locally" and "just remove" choices are created in this one group.
        ButtonGroup deleteLately = new ButtonGroup();
        this.deleteLocallyCheckbox = new ComboWidget(RemoveStrings.getRemoveAndDeleteLabel(), deleteLately, content);
        ComboWidget justRemove = new ComboWidget(RemoveStrings.getJustRemoveLabel(), deleteLately, content);
        this.forceCheckbox = new CheckBoxControl(RemoveStrings.getForceLabel(), content);
        this.deleteLocallyCheckbox.bindTo(this.settings);
        justRemove.bindTo(this.settings);
        this.forceCheckbox.bind(this.settings);
        ColumnLayoutHelper helper = ColumnLayoutHelper.create(content);
        helper.add(LabelFactory.create(this.message, ApplicationContext.getInstance().getDefaultFont(), content));
        helper.nextRow();
        helper.add(this.deleteLocallyCheckbox);
        helper.addSeparator();
        helper.add(justRemove);
        helper.nextRow();
        helper.add(this.forceCheckbox);
        if (content == null) {
            throwNullArgument(2);
        }

        return content;
    }

    /**
     * The widget states are copied before super.onOk, so the getters hold the chosen values once
     * OK handling completes.
     */
    @Override
    protected void onOk() {
        this.deleteLocally = this.deleteLocallyCheckbox.isSelected();
        this.forceRemoval = this.forceCheckbox.isChecked();
        super.onOk();
    }

    public boolean isDeleteLocally() {
        return this.deleteLocally;
    }

    public boolean isForceRemoval() {
        return this.forceRemoval;
    }

    private static void throwNullArgument(int i) {
        String str = i == 2 ? "@NotNull method must not return null" : "Argument %s for @NotNull parameter must not be null";
        Object[] objArr = new Object[i == 2 ? 0 : 1];
        switch(i) {
            case 1:
                objArr[0] = "0";
                break;
            case 2:
                break;
            default:
                objArr[0] = "2";
        }

        String message = String.format(str, objArr);
        throw (RuntimeException)(i == 2 ? new IllegalStateException(message) : new IllegalArgumentException(message));
    }
}
