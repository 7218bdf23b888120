package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lines of text, each with its line ending, to be highlighted.
 */
public final class LineTextSource {
    private final List<String> lines;

    public LineTextSource(@NotNull final List<String> lines) {
        this.lines = lines;
    }

    public int getLineCount() {
        return lines.size();
    }

    @NotNull
    public String getLine(final int index) {
        return lines.get(index);
    }
}
