package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formats a log message of a repository, for example marking the issue ids it mentions.
 */
public interface LogMessageFormatter {
    /**
     * Hands the message to the consumer piece by piece.
     *
     * @param url       the repository location the message belongs to, whose settings may say how
     *                  to format it
     * @param withLinks whether pieces may be given as links (a details view) or only as text (a
     *                  table cell)
     */
    void format(@Nullable SvnUrl url, @NotNull String message, boolean withLinks, @NotNull LogMessageConsumer consumer);
}
