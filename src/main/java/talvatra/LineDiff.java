package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns a matching of old to new lines into the blocks of changed lines.
 */
public final class LineDiff {
    private LineDiff() {
    }

    /**
     * The changed blocks in order, and the lines that matched without being equal (retained, or
     * null when there are none). Each retained line carries the text of its counterpart as meta
     * data. The cancel check is run per block and stops by throwing.
     *
     * @param oldToNew for each old line the new line it matches, or -1, as given by LineMatcher
     */
    @NotNull
    public static HitResult<List<LineChange>, RetainedLines> compute(@NotNull final String[] oldLines, @NotNull final String[] newLines, @NotNull final int[] oldToNew,
                                                                     @NotNull final DiffConfig config, @NotNull final Runnable cancelCheck) {
        final List<LineChange> changes = new ArrayList<>();
        final RetainedLines retained = new RetainedLines();
        int oldLine = 0;
        int newLine = 0;
        while (oldLine < oldLines.length || newLine < newLines.length) {
            // Advances over the next run of unmatched lines on both sides.
            int oldEnd = oldLine;
            while (oldEnd < oldLines.length && oldToNew[oldEnd] < 0) {
                oldEnd++;
            }
            final int newEnd = oldEnd < oldLines.length ? oldToNew[oldEnd] : newLines.length;
            if (oldEnd > oldLine || newEnd > newLine) {
                cancelCheck.run();
                changes.add(new LineChange(oldLine, oldEnd - 1, newLine, newEnd - 1));
            }
            if (oldEnd == oldLines.length) {
                break;
            }
            if (!oldLines[oldEnd].equals(newLines[newEnd])) {
                retained.addOld(oldEnd, newLines[newEnd]);
                retained.addNew(newEnd, oldLines[oldEnd]);
            }
            oldLine = oldEnd + 1;
            newLine = newEnd + 1;
        }
        return new HitResult<>(changes, retained.isEmpty() ? null : retained);
    }
}
