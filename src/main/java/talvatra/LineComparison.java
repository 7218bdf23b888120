package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lines of both sides of a comparison together with their changes, as three texts: the old
 * side, the new side, and the combined text in which each change shows its old lines followed by
 * its new lines. Root line numbers are line numbers of the combined text, so all three texts share
 * them.
 */
public final class LineComparison {
    private static final Object[] NO_META = new Object[0];

    private final List<String> oldLines;
    private final List<String> newLines;
    private final HighlightToken[][] oldHighlights;
    private final HighlightToken[][] newHighlights;
    @Nullable
    private final List<LineChange> changes;
    private final TextSettings settings;
    private final ContentsDisplay display;
    private final Text oldText;
    private final Text newText;
    private final Text combinedText;

    private LineComparison(@NotNull final List<String> oldLines, @NotNull final List<String> newLines, @NotNull final HighlightToken[][] oldHighlights,
                           @NotNull final HighlightToken[][] newHighlights, @Nullable final List<LineChange> changes, @NotNull final TextSettings settings,
                           @NotNull final ContentsDisplay display, @NotNull final Text oldText, @NotNull final Text newText, @NotNull final Text combinedText) {
        this.oldLines = oldLines;
        this.newLines = newLines;
        this.oldHighlights = oldHighlights;
        this.newHighlights = newHighlights;
        this.changes = changes;
        this.settings = settings;
        this.display = display;
        this.oldText = oldText;
        this.newText = newText;
        this.combinedText = combinedText;
    }

    /**
     * Lays out the texts. Without changes (no diff available) the sides are shown as if all old
     * lines were replaced by all new lines. The retained arrays hold per line meta data, or null.
     */
    @NotNull
    public static LineComparison create(@NotNull final List<String> oldLines, @NotNull final List<String> newLines, @NotNull final HighlightToken[][] oldHighlights,
                                        @NotNull final HighlightToken[][] newHighlights, @Nullable final List<LineChange> changes, @NotNull final List[] oldRetained,
                                        @NotNull final List[] newRetained, @NotNull final TextSettings settings, @NotNull final ContentsDisplay display) {
        final int oldCount = oldLines.size();
        final int newCount = newLines.size();
        final List<LineChange> blocks = changes != null ? changes
                : oldLines.equals(newLines) ? Collections.emptyList()
                : Collections.singletonList(new LineChange(0, oldCount - 1, 0, newCount - 1));

        final Text combined = new Text(oldCount, newCount);
        final int[] oldToNew = new int[oldCount];
        final int[] newToOld = new int[newCount];
        final int[] oldToRoot = new int[oldCount];
        final int[] newToRoot = new int[newCount];
        int oldLine = 0;
        int newLine = 0;
        for (final LineChange change : blocks) {
            while (oldLine < change.getOldStart()) {
                oldToNew[oldLine] = newLine;
                newToOld[newLine] = oldLine;
                oldToRoot[oldLine] = combined.size();
                newToRoot[newLine] = combined.size();
                combined.add(newLines.get(newLine), combined.size(), oldLine++, newLine, meta(newRetained, newLine++));
            }
            for (; oldLine <= change.getOldEnd(); oldLine++) {
                oldToNew[oldLine] = -1;
                oldToRoot[oldLine] = combined.size();
                combined.add(oldLines.get(oldLine), combined.size(), oldLine, -1, meta(oldRetained, oldLine));
            }
            for (; newLine <= change.getNewEnd(); newLine++) {
                newToOld[newLine] = -1;
                newToRoot[newLine] = combined.size();
                combined.add(newLines.get(newLine), combined.size(), -1, newLine, meta(newRetained, newLine));
            }
        }
        while (oldLine < oldCount && newLine < newCount) {
            oldToNew[oldLine] = newLine;
            newToOld[newLine] = oldLine;
            oldToRoot[oldLine] = combined.size();
            newToRoot[newLine] = combined.size();
            combined.add(newLines.get(newLine), combined.size(), oldLine++, newLine, meta(newRetained, newLine++));
        }
        Preconditions.check(oldLine == oldCount && newLine == newCount);

        final Text oldText = new Text(oldCount, newCount);
        for (int i = 0; i < oldCount; i++) {
            oldText.add(oldLines.get(i), oldToRoot[i], i, oldToNew[i], meta(oldRetained, i));
        }
        final Text newText = new Text(oldCount, newCount);
        for (int i = 0; i < newCount; i++) {
            newText.add(newLines.get(i), newToRoot[i], newToOld[i], i, meta(newRetained, i));
        }
        return new LineComparison(new ArrayList<>(oldLines), new ArrayList<>(newLines), oldHighlights, newHighlights, changes, settings, display, oldText, newText, combined);
    }

    /**
     * The lines of one side as they were given.
     */
    @NotNull
    public List<String> getLines(final boolean oldSide) {
        return oldSide ? oldLines : newLines;
    }

    @NotNull
    public ComparedText getSideText(final boolean oldSide) {
        return oldSide ? oldText : newText;
    }

    @NotNull
    public ComparedText getCombinedText() {
        return combinedText;
    }

    /**
     * A short description of the differences, e.g. "2 changes: 3 lines removed, 5 lines added".
     */
    @NotNull
    public String getSummary() {
        if (changes == null) {
            return "No line differences available";
        }
        int removed = 0;
        int added = 0;
        for (final LineChange change : changes) {
            removed += change.getOldEnd() - change.getOldStart() + 1;
            added += change.getNewEnd() - change.getNewStart() + 1;
        }
        if (changes.isEmpty()) {
            return "No changes";
        }
        return changes.size() + (changes.size() == 1 ? " change: " : " changes: ") + removed + (removed == 1 ? " line" : " lines") + " removed, "
                + added + (added == 1 ? " line" : " lines") + " added";
    }

    @NotNull
    private static Object[] meta(@NotNull final List[] retained, final int line) {
        return line < retained.length && retained[line] != null ? retained[line].toArray() : NO_META;
    }

    /**
     * One of the three texts: per line its text, root line, old and new line (-1 where the line
     * does not exist on that side) and meta data.
     */
    private static final class Text implements ComparedText {
        private final int oldLineCount;
        private final int newLineCount;
        private final List<String> lines = new ArrayList<>();
        private final List<int[]> numbers = new ArrayList<>();
        private final List<Object[]> meta = new ArrayList<>();

        Text(final int oldLineCount, final int newLineCount) {
            this.oldLineCount = oldLineCount;
            this.newLineCount = newLineCount;
        }

        void add(@NotNull final String line, final int rootLine, final int oldLine, final int newLine, @NotNull final Object[] lineMeta) {
            lines.add(line);
            numbers.add(new int[] {rootLine, oldLine, newLine});
            meta.add(lineMeta);
        }

        @Override
        public int size() {
            return lines.size();
        }

        @Override
        public int getRootLine(final int line) {
            return numbers.get(line)[0];
        }

        @Override
        public int getOldLine(final int line) {
            return numbers.get(line)[1];
        }

        @Override
        public int getNewLine(final int line) {
            return numbers.get(line)[2];
        }

        @Override
        public int getOldLineCount() {
            return oldLineCount;
        }

        @Override
        public int getNewLineCount() {
            return newLineCount;
        }

        @Override
        @NotNull
        public String getLine(final int line) {
            return lines.get(line);
        }

        @Override
        @NotNull
        public Object[] getMeta(final int line) {
            return meta.get(line);
        }
    }
}
