package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The input fields of a dialog with the checks of their values, in registration order.
 */
public final class EditorRegistry {
    private final List<Editor> editors = new ArrayList<>();
    private final List<CheckingEditor> checkers = new ArrayList<>();
    @NotNull
    private final Runnable onChange;

    /**
     * @param onChange re-checks the owner's input; it runs whenever a registered field changes
     */
    public EditorRegistry(@NotNull Runnable onChange) {
        this.onChange = onChange;
    }

    /**
     * The checker is asked about the editor whenever the dialog's input is validated, and the
     * input is checked again whenever the editor's value changes.
     */
    public void registerCheckingEditor(@NotNull Editor editor, @NotNull CheckingEditor checker) {
        editors.add(editor);
        checkers.add(checker);
        editor.getControl().addListener(SWT.Modify, event -> onChange.run());
        editor.getControl().addListener(SWT.Selection, event -> onChange.run());
    }

    /**
     * Checks the enabled editors in registration order; a disabled field (such as the revision of an
     * option not chosen) holds no input to check.
     *
     * @return the first failed check, or null when all values are valid
     */
    @Nullable
    public ValidationException validate() {
        for (int i = 0; i < editors.size(); i++) {
            if (!editors.get(i).getControl().isEnabled()) {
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
