package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the tokens of a text that match any of the given patterns.
 */
final class TokenMatcher {

    @NotNull
    private final TokenPatterns patterns;

    TokenMatcher(@NotNull final TokenPatterns patterns) {
        this.patterns = patterns;
    }

    /**
     * The matched texts, pattern by pattern in text order; a token matched by two patterns is
     * listed twice.
     */
    @NotNull
    List findMatches(@NotNull final String text) {
        final List<String> result = new ArrayList<>();
        for (final Pattern pattern : patterns.getPatterns()) {
            final Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                if (matcher.end() > matcher.start()) {
                    result.add(matcher.group());
                }
            }
        }
        return result;
    }
}
