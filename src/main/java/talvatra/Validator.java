package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Checks the input fields of a dialog through its editor registry: each field gets a checker that
 * is asked whenever the field changes.
 */
public final class Validator {
    /** Checks the value of an input field. */
    public interface Checker {
        /**
         * Checks the field whose control is given; other fields are let through.
         *
         * @throws ValidationException with the message for the user when the value is not valid
         */
        void check(@NotNull Control editor) throws ValidationException;
    }

    @NotNull
    private final EditorRegistry registry;

    public Validator(@NotNull final EditorRegistry registry) {
        this.registry = registry;
    }

    public void registerCheckingEditor(@NotNull final Editor editor, @NotNull final Checker checker) {
        registry.registerCheckingEditor(editor, checked -> checker.check(checked.getControl()));
    }

    /** For a field known by its control, which must belong to a registered editor. */
    public void registerCheckingEditor(@NotNull final Control control, @NotNull final Checker checker) {
        registerCheckingEditor(Preconditions.checkNotNull(Editor.from(control)), checker);
    }
}
