package talvatra;

import java.util.Locale;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * How a search text is matched: a text matches when it contains the search text, with or
 * without regard to case.
 */
public enum PatternMode {
    CASE_SENSITIVE {
        @Override
        @NotNull
        public Predicate<String> createPattern(@NotNull final String criteria) {
            return text -> text.contains(criteria);
        }
    },
    CASE_INSENSITIVE {
        @Override
        @NotNull
        public Predicate<String> createPattern(@NotNull final String criteria) {
            final String lowerCriteria = criteria.toLowerCase(Locale.ROOT);
            return text -> text.toLowerCase(Locale.ROOT).contains(lowerCriteria);
        }
    };

    @NotNull
    public static PatternMode forCaseSensitive(final boolean caseSensitive) {
        return caseSensitive ? CASE_SENSITIVE : CASE_INSENSITIVE;
    }

    @NotNull
    public abstract Predicate<String> createPattern(@NotNull String criteria);
}
