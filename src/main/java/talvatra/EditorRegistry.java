package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The input fields of a dialog with the checks of their values, in registration order.
 */
public final class EditorRegistry {
    private final List<Editor> editors = new ArrayList<>();
    private final List<CheckingEditor> checkers = new ArrayList<>();

    /**
     * The checker is asked about the editor whenever the dialog's input is validated.
     */
    public void registerCheckingEditor(@NotNull Editor editor, @NotNull CheckingEditor checker) {
        editors.add(editor);
        checkers.add(checker);
    }

    /**
     * Checks all editors in registration order; a disabled field (one the user can't fill in, such as
     * the licence file while the trial edition is chosen) is not checked.
     *
     * @return the first failed check, or null when all values are valid
     */
    @Nullable
    public ValidationException validate() {
        for (int i = 0; i < editors.size(); i++) {
            final Control control = editors.get(i).getControl();
            if (!control.isDisposed() && !control.isEnabled()) {
                continue;
            }
            try {
                checkers.get(i).checkEditor(editors.get(i));
            } catch (ValidationException e) {
                return e;
            }
        }
        return null;
    }
}
