package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.CommitItem;
import org.apache.subversion.javahl.callback.CommitMessageCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Gives a commit the log message that was entered before it started.
 */
final class LogMessageCallback implements CommitMessageCallback {
    private final String message;

    LogMessageCallback(@NotNull final String message) {
        this.message = message;
    }

    @Override
    public String getLogMessage(final Set<CommitItem> items) {
        return message;
    }
}
