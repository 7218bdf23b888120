package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Labelled text field that hides what is typed, for passwords and passphrases.
 */
public final class PasswordField extends RevisionTextModel {

    public PasswordField(@NotNull String label, @NotNull Composite parent) {
        super(label, true, parent);
    }

    /**
     * Returns the typed password, as the field's text.
     */
    public String getPasswordText() {
        return getText();
    }
}
