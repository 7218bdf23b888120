package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * The colours an annotate view highlights revisions with.
 */
public interface ColorScheme {
    /**
     * The colour a highlighted revision's lines are tinted with.
     */
    @NotNull
    Color getHighlightColor();

    @NotNull
    Color getBackgroundColor();
}
