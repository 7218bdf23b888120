package talvatra;

import com.miratra.util.io.TextFormat;
import org.jetbrains.annotations.NotNull;

/**
 * One side of a comparison as read: its text, its line endings, and whether it is binary (then
 * its text only describes it).
 */
public final class DiffSide {

    @NotNull
    private final String contents;
    @NotNull
    private final TextFormat lineEnding;
    private final boolean binary;

    DiffSide(@NotNull String contents, @NotNull TextFormat lineEnding, boolean binary) {
        this.contents = contents;
        this.lineEnding = lineEnding;
        this.binary = binary;
    }

    @NotNull
    public String getContents() {
        return contents;
    }

    @NotNull
    public TextFormat getLineEnding() {
        return lineEnding;
    }

    public boolean isBinary() {
        return binary;
    }
}
