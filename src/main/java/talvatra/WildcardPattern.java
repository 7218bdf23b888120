package talvatra;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file name pattern in the style of Subversion's ignore patterns: '*' matches any run of
 * characters, '?' one character, "[a-z]" or "[!a-z]" one character of a class, '\' escapes.
 */
final class WildcardPattern implements Predicate<String> {
    private final String pattern;

    WildcardPattern(@NotNull final String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean test(@Nullable final String text) {
        return text != null && matches(pattern, text);
    }

    /**
     * True if the whole name matches the pattern; matching is case-sensitive.
     */
    public static boolean matches(@NotNull final String pattern, @NotNull final String name) {
        int p = 0;
        int n = 0;
        // Where the last '*' was seen, to retry from one character further on a mismatch.
        int starP = -1;
        int starN = -1;
        while (n < name.length()) {
            if (p < pattern.length()) {
                if (pattern.charAt(p) == '*') {
                    starP = ++p;
                    starN = n;
                    continue;
                }
                final int next = matchOne(pattern, p, name.charAt(n));
                if (next >= 0) {
                    p = next;
                    n++;
                    continue;
                }
            }
            if (starP < 0) {
                return false;
            }
            p = starP;
            n = ++starN;
        }
        while (p < pattern.length() && pattern.charAt(p) == '*') {
            p++;
        }
        return p == pattern.length();
    }

    /**
     * Matches one character against the pattern element at p; returns the index after that
     * element, or -1 if the character does not match.
     */
    private static int matchOne(final String pattern, final int p, final char ch) {
        final char c = pattern.charAt(p);
        if (c == '?') {
            return p + 1;
        }
        if (c == '\\' && p + 1 < pattern.length()) {
            return pattern.charAt(p + 1) == ch ? p + 2 : -1;
        }
        if (c == '[') {
            final int end = matchClass(pattern, p, ch);
            if (end != 0) {
                return end;
            }
            // No closing bracket: the '[' stands for itself.
        }
        return c == ch ? p + 1 : -1;
    }

    /**
     * Matches a character class starting at the '[' at p. Returns the index after its ']' on a
     * match, -1 on a mismatch, and 0 if the class is not closed.
     */
    private static int matchClass(final String pattern, final int p, final char ch) {
        final int length = pattern.length();
        int i = p + 1;
        boolean negate = false;
        if (i < length && (pattern.charAt(i) == '!' || pattern.charAt(i) == '^')) {
            negate = true;
            i++;
        }
        boolean matched = false;
        boolean first = true;
        // A ']' right after the opening bracket is a member, not the end.
        while (i < length && (first || pattern.charAt(i) != ']')) {
            first = false;
            char low = pattern.charAt(i);
            if (low == '\\' && i + 1 < length) {
                low = pattern.charAt(++i);
            }
            char high = low;
            if (i + 2 < length && pattern.charAt(i + 1) == '-' && pattern.charAt(i + 2) != ']') {
                i += 2;
                high = pattern.charAt(i);
                if (high == '\\' && i + 1 < length) {
                    high = pattern.charAt(++i);
                }
            }
            if (low <= ch && ch <= high) {
                matched = true;
            }
            i++;
        }
        if (i >= length) {
            return 0;
        }
        return matched != negate ? i + 1 : -1;
    }
}
