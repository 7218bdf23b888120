/*
 * Adapts a CompareTab into a wizard page of the commit operation. The title, help topic and
 * control come from the tab. Activating or deactivating the page is reported to the host
 * CommitOperation, which either starts the commit search or reruns the handler chain from that
 * tab.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitNodeTab extends WizardPage implements TabNode {
    private final CompareTab tab;

    public CommitNodeTab(@NotNull CompareTab tab, @NotNull CommitOperation operation) {
        super(tab.getTitle(), operation);
        if (tab == null) {
            throwNullViolation(0);
        }

        if (operation == null) {
            throwNullViolation(1);
        }

        this.tab = tab;
    }

    @Override
    public String getHelpTopic() {
        return this.tab.getHelpTopic();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite shell) {
        if (shell == null) {
            throwNullViolation(2);
        }

        ((CommitOperation) this.getHost()).setResult(this.getEditorRegistry());

        // While tab.createControl runs, the host holds this page's editor registry, so
        // CommitOperation.getResult can be used only inside this call. The finally block resets it
        // to null even when building throws.
        Control control;
        try {
            control = this.tab.createControl(shell);
        } finally {
            ((CommitOperation) this.getHost()).setResult((EditorRegistry) null);
        }

        if (control == null) {
            throwNullViolation(3);
        }

        return control;
    }

    @Override
    public Control getControl() {
        Control control = this.tab.getControl();
        // Until the tab has built a control, the superclass's own control is returned instead.
        return control != null ? control : super.getControl();
    }

    @Override
    public void onActivate() {
        ((CommitOperation) this.getHost()).onItemSelected(this);
    }

    @Override
    public void onDeactivate() {
        ((CommitOperation) this.getHost()).onItemDeselected(this);
    }

    /**
     * The user checked the page's node: the page becomes the operation's current item.
     */
    @Override
    public void select() {
        onActivate();
    }

    @Override
    public void deselect() {
        onDeactivate();
    }

    private static void throwNullViolation(int argIndex) {
        String message;
        switch (argIndex) {
            case 3:
                message = "@NotNull method must not return null";
                break;
            default:
                message = "Argument %s for @NotNull parameter must not be null";
        }

        // Index 3 is the return-value check, whose message has no placeholder, so it gets no
        // format arguments and becomes IllegalStateException. Other indexes name a parameter
        // position: 1 gives "1", and 0 and 2 give "0", since shell is createControl's first
        // parameter.
        Object[] messageArgs = new Object[argIndex == 3 ? 0 : 1];
        switch (argIndex) {
            case 1:
                messageArgs[0] = "1";
                break;
            case 3:
                break;
            default:
                messageArgs[0] = "0";
        }

        String formatted = String.format(message, messageArgs);
        throw argIndex != 3 ? new IllegalArgumentException(formatted) : new IllegalStateException(formatted);
    }

}
