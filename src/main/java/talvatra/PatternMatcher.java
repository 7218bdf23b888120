package talvatra;

import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Filters items by a pattern the user types: {@link #toPredicate} turns the pattern into a test of
 * texts, {@link #getText} gives the text of an item to test.
 */
public abstract class PatternMatcher {

    private final boolean caseSensitive;

    protected PatternMatcher(final boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /**
     * Tests whether a whole text matches the pattern, in which '*' stands for any text and '?' for
     * any one character.
     */
    @NotNull
    public Predicate toPredicate(@NotNull final String pattern) {
        final StringBuilder regex = new StringBuilder();
        final StringBuilder literal = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            final char c = pattern.charAt(i);
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        final Pattern compiled = Pattern.compile(regex.toString(), caseSensitive ? Pattern.DOTALL : Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        return text -> text != null && compiled.matcher(text.toString()).matches();
    }

    /**
     * The text of the item that the pattern is tested against.
     */
    protected abstract String getText(@NotNull Object item);
}
