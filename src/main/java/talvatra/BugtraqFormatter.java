package talvatra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formats log messages with their issue references as links into the issue tracker that the
 * bugtraq properties name.
 */
final class BugtraqFormatter implements LogMessageFormatter {

    private static final String BUG_ID = "%BUGID%";

    @Nullable
    private final String linkTemplate;
    @Nullable
    private final Pattern issuePattern;

    BugtraqFormatter(@NotNull BugtraqPropertiesFinder finder) {
        final BugtraqProperties properties = BugtraqPropertiesFinder.getProperties(finder);
        final String url = finder.resolveUrl();
        this.linkTemplate = url != null && url.contains(BUG_ID) ? url : null;
        this.issuePattern = properties != null ? toPattern(properties) : null;
    }

    /**
     * Without links (in a table cell) the message is given as one line of text.
     */
    @Override
    public void format(@Nullable SvnUrl url, @NotNull String text, boolean withLinks, @NotNull LogMessageConsumer consumer) {
        if (!withLinks) {
            consumer.accept(StringUtil.toSearchText(text).trim());
            return;
        }
        final String message = text;
        if (issuePattern == null || linkTemplate == null) {
            consumer.accept(message);
            return;
        }
        final Matcher matcher = issuePattern.matcher(message);
        int position = 0;
        while (matcher.find()) {
            // The issue ID is the first group of the pattern, or the whole match without groups.
            final int group = matcher.groupCount() > 0 && matcher.group(1) != null ? 1 : 0;
            final int start = matcher.start(group);
            final int end = matcher.end(group);
            if (start < position || end <= start) {
                continue;
            }
            if (start > position) {
                consumer.accept(message.substring(position, start));
            }
            final String id = message.substring(start, end);
            consumer.accept(id, linkTemplate.replace(BUG_ID, id));
            position = end;
        }
        if (position < message.length()) {
            consumer.accept(message.substring(position));
        }
    }

    /**
     * The log regex of the properties (its first line, which finds the issue references), or
     * else the issue line of the message template; null when neither is usable.
     */
    @Nullable
    private static Pattern toPattern(@NotNull BugtraqProperties properties) {
        final String logRegex = properties.getLogRegex();
        if (logRegex != null && !logRegex.isEmpty()) {
            try {
                return Pattern.compile(logRegex.split("\r?\n")[0], Pattern.MULTILINE);
            } catch (PatternSyntaxException ex) {
                return null;
            }
        }
        final String template = properties.getMessage();
        if (template == null || !template.contains(BUG_ID)) {
            return null;
        }
        final int index = template.indexOf(BUG_ID);
        final String suffix = template.substring(index + BUG_ID.length());
        final String id = properties.getUrlFlag() ? "(\\d+)" : suffix.isEmpty() ? "(\\S+)" : "(\\S+?)";
        return Pattern.compile(Pattern.quote(template.substring(0, index)) + id
                + (suffix.isEmpty() ? "" : Pattern.quote(suffix)));
    }
}
