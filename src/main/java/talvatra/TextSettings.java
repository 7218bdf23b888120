package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How text is shown in the changes and compare views: the fonts and the editor font. The views
 * compare settings by identity, so changed settings come as a new instance.
 */
public interface TextSettings {
    /**
     * The settings used until the preferences have been read: the platform's text font at its
     * default size and no editor font of its own.
     */
    TextSettings DEFAULT = new TextSettings() {
        private final Fonts fonts = new Fonts() {
            private final TextFontSettings textFont = new TextFontSettings() {
            };

            @Override
            @NotNull
            public TextFontSettings getTextFont() {
                return textFont;
            }

            @Override
            public int getFontSize() {
                return 10;
            }
        };

        @Override
        @NotNull
        public Fonts getFontSettings() {
            return fonts;
        }

        @Override
        @Nullable
        public FontSpec getEditorFont() {
            return null;
        }
    };

    @NotNull
    Fonts getFontSettings();

    @Nullable
    FontSpec getEditorFont();

    /**
     * The font of the text and its size in points.
     */
    interface Fonts {
        @NotNull
        TextFontSettings getTextFont();

        int getFontSize();
    }
}
