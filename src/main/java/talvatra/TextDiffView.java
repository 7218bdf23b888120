package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Two texts side by side with their differences, between a header and a footer that subclasses
 * create. The texts are given as lines that keep their line endings.
 */
abstract class TextDiffView {
    @NotNull
    private final Composite control;
    @NotNull
    private final DiffViewer viewer;
    @NotNull
    private final FocusModeProvider focusModeProvider;
    @NotNull
    private final List<StyledText> texts = new ArrayList<>();
    @Nullable
    private ContextMenuProvider contextMenuProvider;
    @Nullable
    private Point preferredSize;

    /**
     * @param showTitles    whether each side shows a title line
     * @param syncScrolling whether the two sides scroll together
     * @param editable      whether the texts may be edited
     * @param leftBorder    whether the left side has a border; the view then has one
     * @param rightBorder   whether the right side has a border; the view then has one
     * @param focusOnOpen   whether the view takes the focus once it is shown
     * @param clientContext the session the compared texts come from
     */
    protected TextDiffView(@NotNull final Composite parent, final boolean showTitles, final boolean syncScrolling, final boolean editable,
                           final boolean leftBorder, final boolean rightBorder, final boolean focusOnOpen,
                           @NotNull final ConfigSource environment, @NotNull final FocusModeProvider focusModeProvider,
                           @NotNull final SvnSession clientContext) {
        this.focusModeProvider = focusModeProvider;
        control = new Composite(parent, leftBorder || rightBorder ? SWT.BORDER : SWT.NONE);
        control.setLayout(new ViewLayout());

        createHeader(control);
        final FontSettings fontSettings = environment.getFontSettings();
        viewer = new DiffViewer(control, showTitles, syncScrolling, fontSettings, fontSettings.getFont(),
                                DiffHighlighters.create(environment.getHighlightSettings()).getStyle());
        createFooter(control);

        collectTexts(viewer.getControl());
        for (final StyledText text : texts) {
            text.addListener(SWT.MenuDetect, event -> {
                final ContextMenuProvider provider = contextMenuProvider;
                if (provider != null) {
                    event.doit = false;
                    PopupMenus.show(menu -> provider.fillMenu(menu, getSelectedLines(text)), event.x, event.y, text);
                }
            });
        }
        setEditable(editable);
        if (focusOnOpen) {
            control.getDisplay().asyncExec(() -> {
                if (!control.isDisposed()) {
                    setFocus();
                }
            });
        }
    }

    /**
     * The control above the texts; null for none.
     */
    @Nullable
    protected abstract Control createHeader(@NotNull Composite composite);

    /**
     * The control below the texts; null for none.
     */
    @Nullable
    protected abstract Control createFooter(@NotNull Composite composite);

    @NotNull
    public Control getControl() {
        return control;
    }

    public boolean isDisposed() {
        return control.isDisposed();
    }

    /**
     * Takes changed font and colour settings over.
     */
    public void refresh() {
        viewer.reloadSettings();
    }

    /**
     * Fills the context menu of the texts with entries for the selected lines; null for no menu.
     */
    public void setContextMenuProvider(@Nullable final ContextMenuProvider contextMenuProvider) {
        this.contextMenuProvider = contextMenuProvider;
    }

    public void setEditable(final boolean editable) {
        for (final StyledText text : texts) {
            text.setEditable(editable);
        }
    }

    /**
     * The size the view asks for in its parent's layout.
     */
    public void setPreferredSize(@Nullable final Point preferredSize) {
        this.preferredSize = preferredSize;
        control.requestLayout();
    }

    /**
     * Shows the texts of the two sides; an empty state shows no text. A two-pane view shows no
     * merge result, so the merged lines and conflicts are not shown.
     *
     * @param firstLines  the left lines, with their line endings; null for no text
     * @param secondLines the right lines, with their line endings; null for no text
     */
    public void setContent(@Nullable final List firstLines, @Nullable final List secondLines, final boolean ignoreWhitespace,
                           @NotNull final ContentKind firstKind, @NotNull final ContentKind secondKind,
                           @NotNull final List mergedLines, @Nullable final ConflictInfo conflicts, @NotNull final ViewState state,
                           final boolean selectFirstDifference, @Nullable final String firstStatus, @Nullable final String secondStatus,
                           @Nullable final DiffHighlight highlight) {
        final boolean empty = state == ViewState.EMPTY;
        final HighlightMode mode = highlight != null ? HighlightMode.CHARACTERS : HighlightMode.NONE;
        viewer.setContents(empty ? "" : join(firstLines), empty ? "" : join(secondLines), ignoreWhitespace, mode, mode,
                           null, null, ComputeMode.INITIAL, selectFirstDifference, firstStatus, secondStatus, highlight);
    }

    /**
     * Gives the focus to the pane the focus mode asks for.
     */
    public void setFocus() {
        if (focusModeProvider.getFocusMode() == FocusMode.FOCUS_CHANGED_EDITOR && texts.size() > 1) {
            texts.get(1).setFocus();
        } else {
            viewer.getControl().setFocus();
        }
    }

    @NotNull
    private static String join(@Nullable final List lines) {
        if (lines == null) {
            return "";
        }
        final StringBuilder text = new StringBuilder();
        for (final Object line : lines) {
            text.append(line);
        }
        return text.toString();
    }

    @NotNull
    private static List getSelectedLines(@NotNull final StyledText text) {
        final String selection = text.getSelectionText();
        return selection.isEmpty() ? Collections.emptyList() : Arrays.asList(selection.split("\\R"));
    }

    private void collectTexts(@NotNull final Control parent) {
        if (parent instanceof StyledText) {
            texts.add((StyledText) parent);
        } else if (parent instanceof Composite) {
            for (final Control child : ((Composite) parent).getChildren()) {
                collectTexts(child);
            }
        }
    }

    /**
     * Stacks header, texts and footer; the texts take the spare height, and the view asks for the
     * preferred size when one is set.
     */
    private final class ViewLayout extends Layout {
        @Override
        protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
            if (preferredSize != null) {
                return new Point(wHint != SWT.DEFAULT ? wHint : preferredSize.x, hHint != SWT.DEFAULT ? hHint : preferredSize.y);
            }
            int width = 0;
            int height = 0;
            for (final Control child : composite.getChildren()) {
                final Point size = child.computeSize(wHint, SWT.DEFAULT, flushCache);
                width = Math.max(width, size.x);
                height += size.y;
            }
            return new Point(wHint != SWT.DEFAULT ? wHint : width, hHint != SWT.DEFAULT ? hHint : height);
        }

        @Override
        protected void layout(final Composite composite, final boolean flushCache) {
            final Rectangle area = composite.getClientArea();
            final Control texts = viewer.getControl();
            int fixed = 0;
            for (final Control child : composite.getChildren()) {
                if (child != texts) {
                    fixed += child.computeSize(area.width, SWT.DEFAULT, flushCache).y;
                }
            }
            int y = area.y;
            for (final Control child : composite.getChildren()) {
                final int height = child == texts ? Math.max(0, area.height - fixed)
                                                  : child.computeSize(area.width, SWT.DEFAULT, flushCache).y;
                child.setBounds(area.x, y, area.width, height);
                y += height;
            }
        }
    }
}
