package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Checks the value of an input field of its dialog or page.
 */
@FunctionalInterface
public interface CheckingEditor {
    /**
     * Checks the editor's value; editors that are not its own are let through.
     *
     * @throws ValidationException with the message for the user when the value is not valid
     */
    void checkEditor(@NotNull Editor editor) throws ValidationException;
}
