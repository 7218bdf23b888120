package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * Thrown when the value of one input is not valid: it names the input, the message tells what to
 * change and the detail, if any, more about it.
 */
public class ValidationException2 extends Exception {

    @Nullable
    private final Object input;
    @Nullable
    private final String detail;

    /**
     * @param input the field or editor whose value is not valid, or the shell of the form
     * @param cause what made the value not valid, if anything did
     */
    public ValidationException2(@Nullable final Object input, @Nullable final Throwable cause, @Nullable final String message) {
        this(input, cause, message, null);
    }

    public ValidationException2(@Nullable final Object input, @Nullable final Throwable cause, @Nullable final String message, @Nullable final String detail) {
        super(message, cause);
        this.input = input;
        this.detail = detail;
    }

    @Nullable
    public Object getInput() {
        return input;
    }

    @Nullable
    public String getDetail() {
        return detail;
    }
}
