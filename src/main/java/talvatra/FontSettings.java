package talvatra;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The font of compare windows and how they highlight changes within lines.
 */
public interface FontSettings {

    @NotNull
    Font getFont();

    @NotNull
    HighlightProvider getHighlightProvider();

    /**
     * Chooses the character highlighting for two sides by their labels (file names).
     */
    interface HighlightProvider {
        @NotNull
        DiffHighlight compute(@Nullable String leftLabel, @Nullable String rightLabel);
    }
}
