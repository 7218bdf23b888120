package talvatra;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The annotated texts of a file: for each revision whose text is known, its lines with the
 * revision that brought each line in. Revisions are kept oldest first.
 */
public final class AnnotationModel {
    /**
     * True when each line arrives with its origin (server blame); false when the origins are
     * worked out in finish() by comparing each revision's text with the one before.
     */
    private final boolean attributed;
    private final List<AnnotatedRevision> entries = new ArrayList<>();
    private final Map<AnnotatedRevision, List<Line>> texts = new HashMap<>();

    AnnotationModel(final boolean attributed) {
        this.attributed = attributed;
    }

    /**
     * Starts the text of the revision; lines are added through the returned merger.
     */
    @NotNull
    AnnotationMerger createMerger(@NotNull final AnnotatedRevision revision) {
        if (!texts.containsKey(revision)) {
            entries.add(revision);
            texts.put(revision, Collections.emptyList());
        }
        return new AnnotationMerger(this, revision);
    }

    void setText(@NotNull final AnnotatedRevision revision, @NotNull final List<Line> lines) {
        texts.put(revision, lines);
    }

    /**
     * Completes the model once all texts are in. Without attributed lines, each line that is
     * unchanged from the previous revision's text keeps that line, and thus its origin.
     */
    void finish() {
        if (attributed) {
            return;
        }
        List<Line> previous = Collections.emptyList();
        for (final AnnotatedRevision revision : entries) {
            final List<Line> lines = carryOver(previous, texts.get(revision));
            texts.put(revision, lines);
            previous = lines;
        }
    }

    /**
     * The revisions whose text is known, oldest first.
     */
    @NotNull
    List<AnnotatedRevision> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * The rows of the revision's text, with dates formatted by the date format and line contents
     * decoded with the named encoding.
     */
    @NotNull
    List<Row> render(@NotNull final AnnotatedRevision revision, @NotNull final DateFormat dateFormat, @NotNull final String encoding) {
        final Charset charset = charsetOf(encoding);
        final List<Line> lines = texts.getOrDefault(revision, Collections.emptyList());
        final List<Row> rows = new ArrayList<>(lines.size());
        for (int i = 0; i < lines.size(); i++) {
            final Line line = lines.get(i);
            final String date = line.origin.getDate() != null ? dateFormat.format(line.origin.getDate()) : "";
            rows.add(new Row(i, line.origin, line.merged, date, new String(line.content, charset)));
        }
        return rows;
    }

    /**
     * The named charset, or the platform's when the name is not a supported charset.
     */
    private static Charset charsetOf(@NotNull final String encoding) {
        try {
            return Charset.forName(encoding);
        } catch (final IllegalArgumentException e) {
            return Charset.defaultCharset();
        }
    }

    /**
     * The index in the text of `to` of the line at the index in the text of `from`, or null when
     * that line is not part of the other text.
     */
    @Nullable
    Integer mapLine(final int index, @NotNull final AnnotatedRevision from, @NotNull final AnnotatedRevision to) {
        final List<Line> source = texts.getOrDefault(from, Collections.emptyList());
        if (index < 0 || index >= source.size()) {
            return null;
        }
        final Line line = source.get(index);
        final List<Line> target = texts.getOrDefault(to, Collections.emptyList());
        for (int i = 0; i < target.size(); i++) {
            if (target.get(i) == line) {
                return i;
            }
        }
        return null;
    }

    /**
     * The new lines, where each line matched to an equal line of the old text is replaced by that
     * old line: the common start and end first, then a longest common subsequence of the rest.
     */
    private static List<Line> carryOver(final List<Line> oldLines, final List<Line> newLines) {
        final List<Line> result = new ArrayList<>(newLines);
        int start = 0;
        while (start < oldLines.size() && start < newLines.size() && sameContent(oldLines.get(start), newLines.get(start))) {
            result.set(start, oldLines.get(start));
            start++;
        }
        int oldEnd = oldLines.size();
        int newEnd = newLines.size();
        while (oldEnd > start && newEnd > start && sameContent(oldLines.get(oldEnd - 1), newLines.get(newEnd - 1))) {
            result.set(newEnd - 1, oldLines.get(oldEnd - 1));
            oldEnd--;
            newEnd--;
        }
        final int n = oldEnd - start;
        final int m = newEnd - start;
        final int[][] common = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                common[i][j] = sameContent(oldLines.get(start + i), newLines.get(start + j))
                        ? common[i + 1][j + 1] + 1
                        : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }
        int i = 0;
        int j = 0;
        while (i < n && j < m) {
            if (sameContent(oldLines.get(start + i), newLines.get(start + j))) {
                result.set(start + j, oldLines.get(start + i));
                i++;
                j++;
            } else if (common[i + 1][j] >= common[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        return result;
    }

    private static boolean sameContent(final Line a, final Line b) {
        return Arrays.equals(a.content, b.content);
    }

    /**
     * One line of a text and the revision it came from.
     */
    static final class Line {
        final byte[] content;
        final AnnotatedRevision origin;
        @Nullable
        final AnnotatedRevision merged;

        Line(@NotNull final byte[] content, @NotNull final AnnotatedRevision origin, @Nullable final AnnotatedRevision merged) {
            this.content = content;
            this.origin = origin;
            this.merged = merged;
        }
    }

    /**
     * A line as shown in the annotation table.
     */
    static final class Row {
        private final int index;
        private final AnnotatedRevision revision;
        @Nullable
        private final AnnotatedRevision mergedRevision;
        private final String date;
        private final String text;

        Row(final int index, @NotNull final AnnotatedRevision revision, @Nullable final AnnotatedRevision mergedRevision, @NotNull final String date, @NotNull final String text) {
            this.index = index;
            this.revision = revision;
            this.mergedRevision = mergedRevision;
            this.date = date;
            this.text = text;
        }

        int getIndex() {
            return index;
        }

        @NotNull
        AnnotatedRevision getRevision() {
            return revision;
        }

        @Nullable
        AnnotatedRevision getMergedRevision() {
            return mergedRevision;
        }

        @NotNull
        String getDate() {
            return date;
        }

        @NotNull
        String getText() {
            return text;
        }
    }
}
