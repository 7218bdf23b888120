package talvatra;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the theme keeps its data: per display the active theme and its colors, per control the
 * style class the theme styles it by and the colors and listeners the theme gave it.
 */
public final class ThemeRegistry {
    private static final String THEME_KEY = "talvatra.theme";
    private static final String COLORS_KEY = "talvatra.theme.colors";
    private static final String STYLE_KEY = "talvatra.theme.style";
    private static final String SELECTION_LISTENER_KEY = "talvatra.theme.selectionListener";

    private ThemeRegistry() {
    }

    /**
     * Makes the theme the active one of the display; null removes it.
     */
    public static void setTheme(@NotNull final Display display, @Nullable final SwtTheme theme) {
        display.setData(THEME_KEY, theme);
    }

    /**
     * Makes the colors the theme colors of the display.
     */
    public static void register(@NotNull final Display display, @NotNull final ThemeColors colors) {
        display.setData(COLORS_KEY, colors);
    }

    /**
     * The theme colors of the display; null when none are registered.
     */
    @Nullable
    public static ThemeColors forDisplay(@NotNull final Display display) {
        final Object colors = display.getData(COLORS_KEY);
        return colors instanceof ThemeColors ? (ThemeColors) colors : null;
    }

    /**
     * The theme color of the key on the display; null when the display has no theme colors or none
     * for the key.
     */
    @Nullable
    public static Color getColor(@NotNull final String key, @NotNull final Display display) {
        final ThemeColors colors = forDisplay(display);
        return colors != null ? colors.getColor(key) : null;
    }

    /**
     * Gives the control the style class the theme styles it by, such as "inherit" or
     * "no-selection".
     */
    public static void applyStyle(@NotNull final String style, @NotNull final Control control) {
        control.setData(STYLE_KEY, style);
    }

    /**
     * The style class of the control; null when it has none.
     */
    @Nullable
    public static String getThemeState(@NotNull final Control control) {
        final Object style = control.getData(STYLE_KEY);
        return style instanceof String ? (String) style : null;
    }

    public static void setBackground(@Nullable final Color color, @NotNull final Control control) {
        if (!control.isDisposed()) {
            control.setBackground(color);
        }
    }

    public static void setForeground(@Nullable final Color color, @NotNull final Control control) {
        if (!control.isDisposed()) {
            control.setForeground(color);
        }
    }

    /**
     * Gives the control back the system's background.
     */
    public static void resetBackground(@NotNull final Control control) {
        setBackground(null, control);
    }

    /**
     * Gives the control back the system's foreground.
     */
    public static void resetForeground(@NotNull final Control control) {
        setForeground(null, control);
    }

    /**
     * Gives the control back the system's colors.
     */
    public static void resetColors(@NotNull final Control control) {
        resetBackground(control);
        resetForeground(control);
    }

    /**
     * The focus listener the theme installed on the text to color its selection; null when none.
     */
    @Nullable
    public static Listener getSelectionListener(@NotNull final Control text) {
        final Object listener = text.getData(SELECTION_LISTENER_KEY);
        return listener instanceof Listener ? (Listener) listener : null;
    }

    public static void setSelectionListener(@NotNull final Control text, @Nullable final Listener listener) {
        text.setData(SELECTION_LISTENER_KEY, listener);
    }
}
