package talvatra;

import java.util.List;

import com.miratra.util.io.TextFormat;
import org.jetbrains.annotations.NotNull;

/**
 * One side of a compared file as read: its lines (with line separators), whether it is binary,
 * too large to compare or unreadable, and its text format. An unreadable side is read-only.
 */
public final class FileSide {
    @NotNull
    public final List<String> lines;
    @NotNull
    public final TextFormat format;
    public final boolean readOnly;
    private final boolean binary;
    private final boolean tooLarge;
    private final boolean error;

    public FileSide(@NotNull final List<String> lines, final boolean binary, final boolean tooLarge, final boolean error, @NotNull final TextFormat format) {
        this.lines = lines;
        this.binary = binary;
        this.tooLarge = tooLarge;
        this.error = error;
        this.format = format;
        this.readOnly = error;
    }

    @NotNull
    public List<String> getLines() {
        return lines;
    }

    @NotNull
    public String[] getLineArray() {
        return lines.toArray(new String[0]);
    }

    public boolean isBinary() {
        return binary;
    }

    public boolean isTooLarge() {
        return tooLarge;
    }

    public boolean hasError() {
        return error;
    }
}
