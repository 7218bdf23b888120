package talvatra;

import java.text.NumberFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The size column of the repository browser's entry table; directories and entries whose size the
 * repository did not tell show an empty cell.
 */
final class EntrySizeColumn extends LabelProvider<Object> {
    // The default-locale format groups digits, as the working copy's size column does.
    private final NumberFormat formatter = NumberFormat.getInstance();

    EntrySizeColumn() {
        super(FileTableTexts.getSizeTitle());
    }

    @Override
    public boolean isRightAligned() {
        return true;
    }

    @Override
    @NotNull
    public String getText(@Nullable final Object row) {
        final Long size = row != null ? ((NodeEntry) row).getSize() : null;
        return size != null ? formatter.format(size) : "";
    }
}
