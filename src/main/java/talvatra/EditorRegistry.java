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
    @Nullable
    private final Dialog changeListener;

    public EditorRegistry() {
        this(null);
    }

    /**
     * The listener (the dialog's re-check) is told whenever the text of a checked field changes.
     */
    public EditorRegistry(@Nullable Dialog changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The checker is asked about the editor whenever the dialog's input is validated.
     */
    public void registerCheckingEditor(@NotNull Editor editor, @NotNull CheckingEditor checker) {
        editors.add(editor);
        checkers.add(checker);
        if (changeListener != null && editor instanceof RevisionTextModel field) {
            field.addListener(changeListener);
        }
    }

    /**
     * Checks all editors in registration order.
     *
     * @return the first failed check, or null when all values are valid
     */
    @Nullable
    public ValidationException validate() {
        for (int i = 0; i < editors.size(); i++) {
            try {
                checkers.get(i).checkEditor(editors.get(i));
            } catch (ValidationException e) {
                return e;
            }
        }
        return null;
    }
}
