package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text settings of the preferences, kept in their section of the store: the font size of the
 * text views and an editor font, which is unset until the user picks one.
 */
public final class TextComponentSettings implements TextSettings {
    private static final String FONT_SIZE = "fontSize";
    private static final String EDITOR_FONT_NAME = "editorFontName";
    private static final String EDITOR_FONT_SIZE = "editorFontSize";

    @NotNull
    private final SettingsStore store;
    private final TextFontSettings textFont = new TextFontSettings() {
    };

    public TextComponentSettings(@NotNull final SettingsStore store) {
        this.store = store;
    }

    @Override
    @NotNull
    public Fonts getFontSettings() {
        final int fontSize = store.getInt(FONT_SIZE, TextSettings.DEFAULT.getFontSettings().getFontSize());
        return new Fonts() {
            @Override
            @NotNull
            public TextFontSettings getTextFont() {
                return textFont;
            }

            @Override
            public int getFontSize() {
                return fontSize;
            }
        };
    }

    public void setFontSize(final int fontSize) {
        store.setInt(FONT_SIZE, fontSize);
    }

    @Override
    @Nullable
    public FontSpec getEditorFont() {
        final String name = store.getString(EDITOR_FONT_NAME, null);
        if (name == null) {
            return null;
        }
        final int size = store.getInt(EDITOR_FONT_SIZE, getFontSettings().getFontSize());
        return display -> new Font(display, name, size, SWT.NORMAL);
    }
}
