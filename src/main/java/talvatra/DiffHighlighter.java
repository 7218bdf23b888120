package talvatra;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * The colours a compare window marks removed, added and changed text with.
 */
public final class DiffHighlighter {

    @NotNull
    private final Style style;

    DiffHighlighter(@NotNull Style style) {
        this.style = style;
    }

    @NotNull
    public Style getStyle() {
        return style;
    }

    /**
     * Background colours: of lines only on the left (removed), only on the right (added), of
     * changed lines, and of the changed characters within them.
     */
    public record Style(@NotNull RGB removed, @NotNull RGB added, @NotNull RGB changed, @NotNull RGB changedCharacters) {
    }
}
