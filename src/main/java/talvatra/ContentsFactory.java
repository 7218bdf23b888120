package talvatra;

import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.TextFormat;
import com.miratra.util.io.WriterFactory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the compared file of a changes view from its two read sides.
 */
@FunctionalInterface
public interface ContentsFactory {
    /**
     * @param oldEditable       whether the old side may be edited (and gets a file diff)
     * @param newEditable       whether the new side may be edited (and gets a file diff)
     * @param notEditableReason why editing is refused, or null
     * @param oldFormat         the old side's format as read
     * @param newFormat         the new side's format as read
     * @param oldShownFormat    the format the old side is shown in (the override, else as read)
     * @param newShownFormat    the format the new side is shown in (the override, else as read)
     * @param skipLimit         whether the size limit was skipped
     */
    @NotNull
    FileContents createFileContents(@NotNull FileSide oldSide, @NotNull FileSide newSide, boolean oldEditable, boolean newEditable,
                                    @Nullable String notEditableReason, @Nullable WriterFactory oldWriter, @Nullable WriterFactory newWriter,
                                    @Nullable EncodingOptions oldEncoding, @Nullable EncodingOptions newEncoding, @NotNull TextFormat oldFormat,
                                    @NotNull TextFormat newFormat, @Nullable TextFormat oldShownFormat, @Nullable TextFormat newShownFormat,
                                    boolean skipLimit);
}
