package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Translates texts of the user interface into the user's language. The program ships its texts
 * in English only, so a text is returned as {@link Strings#localize(String)} gives it.
 */
public final class Translator {
    private Translator() {
    }

    /**
     * @param id       the id of the action the text names, or null
     * @param language the language code to translate into
     */
    @NotNull
    public static String translate(@Nullable final String id, @NotNull final String text, final boolean keepMnemonic, @NotNull final UiTextKind kind,
                                   @NotNull final String language, @Nullable final String comment, final boolean container) {
        return Strings.localize(text);
    }

    @NotNull
    public static String translate(@NotNull final String text, @NotNull final UiTextKind kind, @NotNull final Composite parent) {
        return Strings.localize(text);
    }
}
