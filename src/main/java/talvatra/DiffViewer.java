package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Two text panes side by side that show the line differences of two texts, with navigation
 * between the differences; the panes are read-only unless a side is made editable.
 */
public final class DiffViewer implements CompareViewer {

    /**
     * Above this many line pairs the middle part of two texts is shown as one change instead of
     * being matched line by line.
     */
    private static final long MAX_MATCH_CELLS = 4_000_000L;

    private final FontSettings fontSettings;
    private final DiffHighlighter.Style style;
    private final boolean syncScrolling;
    private final SashForm control;
    private final Side left;
    private final Side right;
    private final List<Runnable> listeners = new ArrayList<>();
    private final List<Color> colors = new ArrayList<>();

    /**
     * Each difference as {leftStart, leftEnd, rightStart, rightEnd}, line numbers end-exclusive.
     */
    private final List<int[]> differences = new ArrayList<>();
    private int current = -1;
    private boolean ignoreWhitespace;
    @Nullable
    private DiffHighlight highlight;

    public DiffViewer(@NotNull Composite parent, boolean showTitles, boolean syncScrolling, @NotNull FontSettings fontSettings,
                      @NotNull Font font, @NotNull DiffHighlighter.Style style) {
        this.fontSettings = fontSettings;
        this.style = style;
        this.syncScrolling = syncScrolling;
        control = new SashForm(parent, SWT.HORIZONTAL);
        left = new Side(control, showTitles, font);
        right = new Side(control, showTitles, font);
        if (syncScrolling) {
            left.text.addListener(SWT.Paint, event -> follow(left, right));
            right.text.addListener(SWT.Paint, event -> follow(right, left));
        }
        control.addListener(SWT.Dispose, event -> colors.forEach(Color::dispose));
    }

    @NotNull
    public Control getControl() {
        return control;
    }

    public void setLeftTitle(@Nullable String title) {
        left.setTitle(title);
    }

    public void setRightTitle(@Nullable String title) {
        right.setTitle(title);
    }

    /**
     * The actions whose enabled state is updated whenever the contents or the current difference
     * change.
     */
    public void addListener(@NotNull AbstractBaseTask actions) {
        listeners.add(() -> {
            for (Object action : actions.getActions().getAll()) {
                ((AbstractProgressTask) action).updateState();
            }
        });
    }

    /**
     * Runs the listener whenever the contents or the current difference change.
     */
    public void addChangeListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    public void reloadSettings() {
        left.text.setFont(fontSettings.getFont());
        right.text.setFont(fontSettings.getFont());
    }

    /**
     * Shows two texts and their differences.
     *
     * @param ignoreWhitespace        whether lines differing only in whitespace count as equal
     * @param leftLine                line to reveal on the left instead of the first difference
     * @param rightLine               line to reveal on the right instead of the first difference
     * @param selectFirstDifference   whether to go to the first difference
     * @param leftStatus              text shown below the left side
     * @param rightStatus             text shown below the right side
     * @param characterHighlighting   how changes within lines are found; null for none
     */
    public void setContents(@NotNull String leftText, @NotNull String rightText, boolean ignoreWhitespace,
                            @NotNull HighlightMode leftMode, @NotNull HighlightMode rightMode,
                            @Nullable Integer leftLine, @Nullable Integer rightLine, @NotNull ComputeMode mode,
                            boolean selectFirstDifference, @Nullable String leftStatus, @Nullable String rightStatus,
                            @Nullable DiffHighlight characterHighlighting) {
        final int leftTop = left.text.getTopIndex();
        final int rightTop = right.text.getTopIndex();
        this.ignoreWhitespace = ignoreWhitespace;
        this.highlight = characterHighlighting;
        left.setContents(leftText, leftMode, leftStatus);
        right.setContents(rightText, rightMode, rightStatus);
        compute();
        if (mode == ComputeMode.RELOAD) {
            // A reload keeps the scroll position the user had.
            left.text.setTopIndex(leftTop);
            right.text.setTopIndex(rightTop);
        } else if (leftLine != null || rightLine != null) {
            left.text.setTopIndex(leftLine != null ? leftLine : 0);
            right.text.setTopIndex(rightLine != null ? rightLine : 0);
        } else if (selectFirstDifference && !differences.isEmpty()) {
            select(0);
        }
        fireChanged();
    }

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    public void setIgnoreWhitespace(boolean ignoreWhitespace) {
        if (this.ignoreWhitespace != ignoreWhitespace) {
            this.ignoreWhitespace = ignoreWhitespace;
            compute();
            fireChanged();
        }
    }

    @NotNull
    public String[] getLeftLines() {
        return left.data.lines;
    }

    @NotNull
    public String[] getRightLines() {
        return right.data.lines;
    }

    /**
     * Each difference as {leftStart, leftEnd, rightStart, rightEnd}, line numbers end-exclusive.
     */
    @NotNull
    public List<int[]> getDifferences() {
        return differences;
    }

    public int getDifferenceCount() {
        return differences.size();
    }

    public boolean hasNextDifference() {
        return current + 1 < differences.size();
    }

    public boolean hasPreviousDifference() {
        return current > 0;
    }

    public void selectFirstDifference() {
        if (!differences.isEmpty()) {
            select(0);
            fireChanged();
        }
    }

    public void selectNextDifference() {
        if (hasNextDifference()) {
            select(current + 1);
            fireChanged();
        }
    }

    public void selectPreviousDifference() {
        if (hasPreviousDifference()) {
            select(current - 1);
            fireChanged();
        }
    }

    /**
     * Shows the line (counted from 0) on both sides.
     */
    public void revealLine(int line) {
        left.reveal(line);
        right.reveal(line);
    }

    @NotNull
    @Override
    public SidePane getLeftPane() {
        return left;
    }

    @NotNull
    @Override
    public SideData getLeftData() {
        return left.data;
    }

    @NotNull
    @Override
    public SidePane getRightPane() {
        return right;
    }

    @NotNull
    @Override
    public SideData getRightData() {
        return right.data;
    }

    private void fireChanged() {
        listeners.forEach(Runnable::run);
    }

    private void select(int index) {
        current = index;
        final int[] difference = differences.get(index);
        left.reveal(difference[0]);
        right.reveal(difference[2]);
    }

    private void follow(Side source, Side target) {
        // Only a side that scrolled leads; a shorter side that cannot reach the line stays behind
        // without pulling the other side back.
        if (syncScrolling && !target.text.isDisposed() && source.text.getTopIndex() != source.syncedTop) {
            source.syncedTop = source.text.getTopIndex();
            target.text.setTopIndex(source.syncedTop);
            target.syncedTop = target.text.getTopIndex();
        }
    }

    private void compute() {
        differences.clear();
        current = -1;
        final String[] a = left.data.lines;
        final String[] b = right.data.lines;
        int start = 0;
        while (start < a.length && start < b.length && equal(a[start], b[start])) {
            start++;
        }
        int endA = a.length;
        int endB = b.length;
        while (endA > start && endB > start && equal(a[endA - 1], b[endB - 1])) {
            endA--;
            endB--;
        }
        if ((long) (endA - start) * (endB - start) > MAX_MATCH_CELLS) {
            differences.add(new int[]{start, endA, start, endB});
        } else {
            match(a, b, start, endA, endB);
        }
        highlightDifferences();
    }

    /**
     * Finds the differences between the line ranges by a longest common subsequence.
     */
    private void match(String[] a, String[] b, int start, int endA, int endB) {
        final int n = endA - start;
        final int m = endB - start;
        final int[][] common = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                common[i][j] = equal(a[start + i], b[start + j])
                        ? common[i + 1][j + 1] + 1
                        : Math.max(common[i + 1][j], common[i][j + 1]);
            }
        }
        int i = 0;
        int j = 0;
        int changeI = -1;
        int changeJ = -1;
        while (i < n || j < m) {
            if (i < n && j < m && equal(a[start + i], b[start + j])) {
                if (changeI >= 0) {
                    differences.add(new int[]{start + changeI, start + i, start + changeJ, start + j});
                    changeI = -1;
                }
                i++;
                j++;
                continue;
            }
            if (changeI < 0) {
                changeI = i;
                changeJ = j;
            }
            if (j >= m || (i < n && common[i + 1][j] >= common[i][j + 1])) {
                i++;
            } else {
                j++;
            }
        }
        if (changeI >= 0) {
            differences.add(new int[]{start + changeI, start + n, start + changeJ, start + m});
        }
    }

    private boolean equal(String a, String b) {
        if (!ignoreWhitespace) {
            return a.equals(b);
        }
        return a.replaceAll("\\s+", "").equals(b.replaceAll("\\s+", ""));
    }

    private void highlightDifferences() {
        final Color removed = color(style.removed());
        final Color added = color(style.added());
        final Color changed = color(style.changed());
        final Color changedCharacters = color(style.changedCharacters());
        left.clearStyles();
        right.clearStyles();
        for (int[] difference : differences) {
            final boolean bothSides = difference[0] < difference[1] && difference[2] < difference[3];
            left.markLines(difference[0], difference[1], bothSides ? changed : removed);
            right.markLines(difference[2], difference[3], bothSides ? changed : added);
            if (bothSides && highlight != null) {
                final int pairs = Math.min(difference[1] - difference[0], difference[3] - difference[2]);
                for (int k = 0; k < pairs; k++) {
                    markCharacters(difference[0] + k, difference[2] + k, changedCharacters);
                }
            }
        }
        left.applyStyles();
        right.applyStyles();
    }

    /**
     * Marks the part of two paired lines between their common start and common end.
     */
    private void markCharacters(int leftLine, int rightLine, Color color) {
        final String a = left.data.lines[leftLine];
        final String b = right.data.lines[rightLine];
        int prefix = 0;
        while (prefix < a.length() && prefix < b.length() && highlight.same(a.charAt(prefix), b.charAt(prefix))) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < a.length() - prefix && suffix < b.length() - prefix
                && highlight.same(a.charAt(a.length() - 1 - suffix), b.charAt(b.length() - 1 - suffix))) {
            suffix++;
        }
        left.markRange(leftLine, prefix, a.length() - suffix, color);
        right.markRange(rightLine, prefix, b.length() - suffix, color);
    }

    private Color color(RGB rgb) {
        final Color color = new Color(control.getDisplay(), rgb);
        colors.add(color);
        return color;
    }

    /**
     * The text of one side, split into lines.
     */
    private static final class Data implements SideData {
        private String text = "";
        private String[] lines = new String[0];
        private int[] offsets = new int[]{0};

        @NotNull
        @Override
        public String getText() {
            return text;
        }

        void set(String text) {
            this.text = text;
            final List<String> lineList = new ArrayList<>();
            final List<Integer> offsetList = new ArrayList<>();
            int start = 0;
            for (int i = 0; i < text.length(); i++) {
                final char c = text.charAt(i);
                if (c == '\n' || c == '\r') {
                    lineList.add(text.substring(start, i));
                    offsetList.add(start);
                    if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    start = i + 1;
                }
            }
            if (start < text.length()) {
                lineList.add(text.substring(start));
                offsetList.add(start);
            }
            offsetList.add(text.length());
            lines = lineList.toArray(new String[0]);
            offsets = offsetList.stream().mapToInt(Integer::intValue).toArray();
        }
    }

    /**
     * The title, text and status of one side.
     */
    private static final class Side implements SidePane {
        private final Data data = new Data();
        private final Label title;
        private final StyledText text;
        private final Label status;
        private final List<StyleRange> ranges = new ArrayList<>();
        private final List<int[]> lineMarks = new ArrayList<>();
        private final List<Color> lineColors = new ArrayList<>();
        private HighlightMode mode = HighlightMode.NONE;
        private int syncedTop;

        Side(Composite parent, boolean showTitle, Font font) {
            final Composite panel = new Composite(parent, SWT.NONE);
            final GridLayout layout = new GridLayout(1, false);
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            panel.setLayout(layout);
            title = new Label(panel, SWT.NONE);
            title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            title.setVisible(showTitle);
            ((GridData) title.getLayoutData()).exclude = !showTitle;
            text = new StyledText(panel, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
            text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            text.setFont(font);
            status = new Label(panel, SWT.NONE);
            status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        }

        void setTitle(@Nullable String value) {
            title.setText(value != null ? value : "");
        }

        @NotNull
        @Override
        public String getText() {
            return text.getText();
        }

        @Override
        public void setEditable(boolean editable) {
            text.setEditable(editable);
        }

        void setContents(String value, HighlightMode highlightMode, @Nullable String statusText) {
            mode = highlightMode;
            data.set(value);
            text.setText(value);
            status.setText(statusText != null ? statusText : "");
        }

        void clearStyles() {
            ranges.clear();
            lineMarks.clear();
            lineColors.clear();
            text.setLineBackground(0, text.getLineCount(), null);
        }

        void markLines(int start, int end, Color color) {
            lineMarks.add(new int[]{start, end});
            lineColors.add(color);
        }

        void markRange(int line, int start, int end, Color color) {
            if (mode != HighlightMode.CHARACTERS || end <= start) {
                return;
            }
            final StyleRange range = new StyleRange();
            range.start = data.offsets[line] + start;
            range.length = end - start;
            range.background = color;
            ranges.add(range);
        }

        void applyStyles() {
            for (int i = 0; i < lineMarks.size(); i++) {
                final int[] mark = lineMarks.get(i);
                final int end = Math.min(mark[1], text.getLineCount());
                if (mark[0] < end) {
                    text.setLineBackground(mark[0], end - mark[0], lineColors.get(i));
                }
            }
            text.setStyleRanges(ranges.toArray(new StyleRange[0]));
        }

        void reveal(int line) {
            final int top = Math.max(0, Math.min(line, text.getLineCount() - 1) - 3);
            text.setTopIndex(top);
            if (line < text.getLineCount()) {
                text.setCaretOffset(text.getOffsetAtLine(line));
            }
        }
    }
}
