package talvatra;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits a commit message into words, leaving out the issue references that the bugtraq properties
 * describe, so spell checking does not flag them. Ignored text is replaced by spaces, so word
 * offsets stay those of the message.
 */
final class BugtraqTokenizer implements MessageTokenizer {

    private static final String BUG_ID = "%BUGID%";

    private final WordTokenizer delegate;
    @Nullable
    private final Pattern logPattern;
    @Nullable
    private final Pattern messagePattern;

    BugtraqTokenizer(@NotNull PathFilteringTokenizer delegate, @Nullable BugtraqProperties properties) {
        this.delegate = delegate;
        this.logPattern = properties != null ? compile(properties.getLogRegex()) : null;
        this.messagePattern = properties != null ? toPattern(properties.getMessage()) : null;
    }

    @Override
    public List tokenize(String text) {
        return delegate.tokenize(blank(blank(text, logPattern), messagePattern));
    }

    @Override
    public SpellDictionary getDictionary() {
        return delegate.getDictionary();
    }

    private static String blank(String text, @Nullable Pattern pattern) {
        if (pattern == null || text == null) {
            return text;
        }
        final StringBuilder result = new StringBuilder(text);
        final Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            for (int i = matcher.start(); i < matcher.end(); i++) {
                if (!Character.isWhitespace(result.charAt(i))) {
                    result.setCharAt(i, ' ');
                }
            }
        }
        return result.toString();
    }

    /**
     * The log regex of the properties; an invalid one matches nothing.
     */
    @Nullable
    private static Pattern compile(@Nullable String regex) {
        if (regex == null || regex.isEmpty()) {
            return null;
        }
        try {
            return Pattern.compile(regex, Pattern.MULTILINE);
        } catch (PatternSyntaxException ex) {
            return null;
        }
    }

    /**
     * Matches the issue line of the message template, with any issue ID in place of %BUGID%.
     */
    @Nullable
    private static Pattern toPattern(@Nullable String template) {
        if (template == null || !template.contains(BUG_ID)) {
            return null;
        }
        final int index = template.indexOf(BUG_ID);
        return Pattern.compile(Pattern.quote(template.substring(0, index)) + "\\S+"
                + Pattern.quote(template.substring(index + BUG_ID.length())));
    }
}
