package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list of file name patterns (such as "*.o" or "*.pdf") kept as text with one separator
 * character between them; a name is matched when any pattern matches it.
 */
public final class IgnorePatterns implements Predicate<String> {

    private final List<String> patterns = new ArrayList<>();

    /**
     * Splits the text at the separator; surrounding blanks are trimmed and empty parts dropped.
     */
    public IgnorePatterns(@NotNull final String text, final char separator) {
        for (final String part : text.split(Pattern.quote(String.valueOf(separator)))) {
            final String pattern = part.trim();
            if (!pattern.isEmpty()) {
                patterns.add(pattern);
            }
        }
    }

    @NotNull
    public String join(final char separator) {
        return String.join(String.valueOf(separator), patterns);
    }

    @NotNull
    public String[] toArray() {
        return patterns.toArray(new String[0]);
    }

    /**
     * Tests the last segment of the path, so "*.pdf" matches "docs/a.pdf" and "docs\a.pdf".
     */
    @Override
    public boolean test(@Nullable final String path) {
        if (path == null) {
            return false;
        }

        final String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
        for (final String pattern : patterns) {
            if (WildcardPattern.matches(pattern, name)) {
                return true;
            }
        }
        return false;
    }
}
