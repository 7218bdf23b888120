package talvatra;

import java.util.ArrayList;
import java.util.List;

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
