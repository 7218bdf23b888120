package talvatra;

import java.text.MessageFormat;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Goes through the entries of a list and shows which one is worked on: the progress text is the
 * message format with the entry as {0}.
 */
public final class ProgressIterator extends PathWalker<Object> {

    private final String messageFormat;

    public ProgressIterator(@NotNull final List<?> entries, @NotNull final ErrorHandler progress, @NotNull final String messageFormat) {
        super(entries, progress);
        this.messageFormat = messageFormat;
    }

    /**
     * The next entry, typed as the caller expects it.
     */
    @SuppressWarnings("unchecked")
    public <T> T nextEntry() {
        final Object entry = next();
        getProgress().setText(MessageFormat.format(messageFormat, entry));
        return (T) entry;
    }
}
