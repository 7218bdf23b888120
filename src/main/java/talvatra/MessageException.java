package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An error whose message is written for the user and may be shown as it is.
 */
public class MessageException extends RuntimeException {

    public MessageException(@NotNull final String userMessage) {
        super(userMessage);
    }

    @NotNull
    public String getUserMessage() {
        return getMessage();
    }
}
