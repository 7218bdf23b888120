package talvatra;

import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the highlighter of a compare window from the configured colours.
 */
final class DiffHighlighters {

    static final DiffHighlighter.Style DEFAULT_STYLE = new DiffHighlighter.Style(
            new RGB(255, 220, 220), new RGB(220, 255, 220), new RGB(220, 230, 255), new RGB(170, 190, 255));

    private DiffHighlighters() {
    }

    /**
     * Without configured colours the default ones are used.
     */
    @NotNull
    public static DiffHighlighter create(@Nullable DiffHighlighter.Style settings) {
        return new DiffHighlighter(settings != null ? settings : DEFAULT_STYLE);
    }
}
