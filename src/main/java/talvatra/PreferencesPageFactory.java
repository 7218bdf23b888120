package talvatra;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * What the pages of the preferences dialog are built with: the font settings and the theme that is
 * current when a page asks for it.
 */
public final class PreferencesPageFactory {

    @NotNull
    private final FontSettings fontSettings;
    @NotNull
    private final Supplier<Theme> theme;

    public PreferencesPageFactory(@NotNull FontSettings fontSettings, @NotNull Supplier<Theme> theme) {
        this.fontSettings = fontSettings;
        this.theme = theme;
    }

    @NotNull
    public FontSettings getFontSettings() {
        return fontSettings;
    }

    @NotNull
    public Theme getTheme() {
        return theme.get();
    }
}
