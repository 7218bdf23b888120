package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a log message on one line: its lines are joined by spaces, and no part links anywhere.
 */
public final class SingleLineLogMessageFormatter implements LogMessageFormatter {

    @Override
    public void format(final SvnUrl url, final String text, final boolean flag, @NotNull final LogMessageConsumer consumer) {
        consumer.accept(StringUtil.toSearchText(text).trim());
    }

    public String getLabel(@NotNull final SvnUrl url) {
        return url.toString();
    }
}
