package talvatra;

import java.util.Objects;

import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.TextFormat;
import com.miratra.util.io.WriterFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The two read sides of a file shown in a changes view, with what is needed to edit and write
 * them back. Subclasses say which files they are and describe them.
 */
public abstract class FileContents {
    @NotNull
    public final FileSide oldSide;
    @NotNull
    public final FileSide newSide;
    /**
     * Whether the old side may be edited, and so gets a file diff.
     */
    public final boolean oldDiffable;
    /**
     * Whether the new side may be edited, and so gets a file diff.
     */
    public final boolean newDiffable;
    @Nullable
    public final String notEditableReason;
    @Nullable
    public final WriterFactory oldWriter;
    @Nullable
    public final WriterFactory newWriter;
    @Nullable
    public final EncodingOptions oldEncoding;
    @Nullable
    public final EncodingOptions newEncoding;
    @Nullable
    public final TextFormat oldFormat;
    @Nullable
    public final TextFormat newFormat;
    /**
     * Counts the edits written to the sides; equal sides of another revision are rebuilt.
     */
    public int revision;

    protected FileContents(@NotNull final FileSide oldSide, @NotNull final FileSide newSide, final boolean oldDiffable, final boolean newDiffable,
                           @Nullable final String notEditableReason, @Nullable final WriterFactory oldWriter, @Nullable final WriterFactory newWriter,
                           @Nullable final EncodingOptions oldEncoding, @Nullable final EncodingOptions newEncoding, @Nullable final TextFormat oldFormat,
                           @Nullable final TextFormat newFormat) {
        this.oldSide = oldSide;
        this.newSide = newSide;
        this.oldDiffable = oldDiffable;
        this.newDiffable = newDiffable;
        this.notEditableReason = notEditableReason;
        this.oldWriter = oldWriter;
        this.newWriter = newWriter;
        this.oldEncoding = oldEncoding;
        this.newEncoding = newEncoding;
        this.oldFormat = oldFormat;
        this.newFormat = newFormat;
    }

    @NotNull
    public FileSide getOldSide() {
        return oldSide;
    }

    @NotNull
    public FileSide getNewSide() {
        return newSide;
    }

    /**
     * Identifies the compared files: contents with equal keys show the same files.
     */
    @Nullable
    public abstract Object getKey();

    /**
     * The text shown about the old side, or null.
     */
    @Nullable
    public abstract String getOldInfo();

    /**
     * The text shown about the new side, or null.
     */
    @Nullable
    public abstract String getNewInfo();

    /**
     * The text shown about the comparison as a whole, or null.
     */
    @Nullable
    public abstract String getInfo();

    public boolean hasSameFiles(@NotNull final FileContents other) {
        return Objects.equals(getKey(), other.getKey());
    }
}
