package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Gives the text to show for an error: the detailed messages of a Subversion error, else the
 * exception's own message, else its class name.
 */
final class ErrorMapper {

    @NotNull
    private final Throwable throwable;

    private ErrorMapper(@NotNull Throwable throwable) {
        this.throwable = throwable;
    }

    @NotNull
    public static ErrorMapper wrap(@NotNull Throwable throwable) {
        return new ErrorMapper(throwable);
    }

    @NotNull
    public String getMessage() {
        final String message = throwable instanceof SubversionException
                ? new SvnErrorMessage((SubversionException) throwable).getMessageText()
                : throwable.getMessage();
        return message != null ? message : throwable.getClass().getSimpleName();
    }
}
