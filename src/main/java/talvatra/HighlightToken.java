package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A stretch of one line that is drawn in one style: its start column, its length and its kind.
 */
public final class HighlightToken {
    /**
     * The kinds of stretches a line consists of.
     */
    public enum Kind {
        TEXT,
        WHITESPACE,
        LINE_END
    }

    public final int start;
    public final int length;
    @NotNull
    public final Kind kind;

    public HighlightToken(final int start, final int length, @NotNull final Kind kind) {
        this.start = start;
        this.length = length;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return kind + "[" + start + "+" + length + "]";
    }
}
