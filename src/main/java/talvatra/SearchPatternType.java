package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kinds of pattern the user can choose for matching file names, stored in the settings by
 * name.
 */
public enum SearchPatternType {
    WILDCARD,
    REGULAR_EXPRESSION,
    SUBSTRING;

    public static final SearchPatternType DEFAULT = WILDCARD;

    /**
     * Reads the type stored under the key; a missing or unknown value gives the fallback.
     */
    @NotNull
    public static SearchPatternType load(@NotNull final SettingsStore settings, @NotNull final String key, @NotNull final SearchPatternType fallback) {
        final String name = settings.getString(key, null);
        if (name != null) {
            for (final SearchPatternType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return fallback;
    }

    public static void store(@NotNull final SettingsStore settings, @NotNull final String key, @NotNull final SearchPatternType type) {
        settings.setString(key, type.name());
    }

    @NotNull
    public static PatternType createPatternType(final boolean forFile, @NotNull final SearchPatternType type) {
        return type.toPatternType(forFile);
    }

    @NotNull
    public PatternType toPatternType(final boolean forFile) {
        return new PatternType(this, forFile);
    }

    @Override
    public String toString() {
        switch (this) {
            case REGULAR_EXPRESSION:
                return "Regular Expression";
            case SUBSTRING:
                return "Substring";
            default:
                return "Wildcard";
        }
    }
}
