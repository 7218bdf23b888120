package talvatra;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Text matchers that find texts containing the search text.
 */
public final class TextMatchers {
    private static final TextMatcher CASE_SENSITIVE = criteria -> text -> text != null && text.contains(criteria);
    private static final TextMatcher CASE_INSENSITIVE = criteria -> {
        final String lowerCriteria = criteria.toLowerCase(Locale.ROOT);
        return text -> text != null && text.toLowerCase(Locale.ROOT).contains(lowerCriteria);
    };

    private TextMatchers() {
    }

    @NotNull
    public static TextMatcher forCase(boolean matchCase) {
        return matchCase ? CASE_SENSITIVE : CASE_INSENSITIVE;
    }
}
