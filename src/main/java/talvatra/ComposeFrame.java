package talvatra;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for the locale the menu texts are translated into.
 */
final class ComposeFrame {
    private ComposeFrame() {
    }

    /**
     * The language code of a locale name, such as "de" for "de_DE" or "de-DE"; a name that is no
     * locale is returned as it is.
     */
    @NotNull
    static String toMnemonic(@NotNull final String locale) {
        final String language = Locale.forLanguageTag(locale.replace('_', '-')).getLanguage();
        return language.isEmpty() ? locale : language;
    }
}
