package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The progress of one part of a piece of work, shown as its share of the progress of the whole.
 */
public final class SubProgress implements ErrorHandler {

    private final ErrorHandler parent;
    private final long start;
    private final long end;
    private final long total;

    private SubProgress(@NotNull final ErrorHandler parent, final long start, final long end, final long total) {
        this.parent = parent;
        this.start = start;
        this.end = end;
        this.total = total;
    }

    /**
     * Part number index (from 0) of count equal parts.
     */
    @NotNull
    public static SubProgress create(@NotNull final ErrorHandler parent, final long index, final long count) {
        return new SubProgress(parent, index, index + 1, count);
    }

    /**
     * The part from start to end of the whole, which counts total.
     */
    @NotNull
    public static SubProgress create(@NotNull final ErrorHandler parent, final long start, final long end, final long total) {
        return new SubProgress(parent, start, end, total);
    }

    @Override
    public void setText(final String text) {
        parent.setText(text);
    }

    @Override
    public void setProgress(final long done, final long count) {
        if (count <= 0) {
            parent.setProgress(start, total);
        } else {
            parent.setProgress(start * count + (end - start) * Math.min(done, count), total * count);
        }
    }
}
