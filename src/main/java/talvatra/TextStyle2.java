package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The style of a run of text in a rendered cell or label: its foreground colour.
 */
public final class TextStyle2 {

    @NotNull
    private final ColorMath color;

    public TextStyle2(@NotNull final ColorMath color) {
        this.color = color;
    }

    @NotNull
    public ColorMath getColor() {
        return color;
    }
}
