package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of the old and the new side of a comparison, each with its line ending.
 */
public final class LinePairData {
    @NotNull
    public final String[] oldLines;
    @NotNull
    public final String[] newLines;

    public LinePairData(@NotNull final String[] oldLines, @NotNull final String[] newLines) {
        this.oldLines = oldLines;
        this.newLines = newLines;
    }
}
