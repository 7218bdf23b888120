package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An annotated text: the rulers (such as line numbers and revisions) on the left of the text,
 * whose lines the row renderer colours, with a tooltip and a context menu on the annotated rows.
 */
public abstract class AnnotateViewBase {
    @NotNull
    private final Composite control;
    @NotNull
    private final Composite rulerParent;
    @NotNull
    private final StyledText text;
    @NotNull
    private final LineSource lineSource;

    protected AnnotateViewBase(@NotNull final Composite parent, @NotNull final BaseRowRenderer renderer,
                               @NotNull final AnnotateTooltipFormatter tooltipFormatter, @NotNull final ColorScheme colorScheme,
                               final boolean showRulers, final boolean selectionEnabled, @NotNull final RulerConfig rulerConfig,
                               @Nullable final ContextMenuProvider contextMenuProvider, @NotNull final ConstraintsFactory constraintsFactory,
                               @NotNull final SourceFactory sourceFactory) {
        control = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        control.setLayout(layout);

        rulerParent = new Composite(control, SWT.NONE);
        rulerParent.setLayout(new FillLayout(SWT.HORIZONTAL));
        final GridData rulerData = new GridData(SWT.FILL, SWT.FILL, false, true);
        rulerData.exclude = !showRulers;
        rulerParent.setLayoutData(rulerData);
        rulerParent.setVisible(showRulers);

        text = new StyledText(control, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        text.setBackground(colorScheme.getBackgroundColor());
        if (!selectionEnabled) {
            text.setSelectionBackground(text.getBackground());
            text.setSelectionForeground(text.getForeground());
        }
        lineSource = new LineSource(text);
        lineSource.setRenderer(renderer);

        text.addListener(SWT.MouseHover, event -> {
            final Integer line = lineSource.getLineAt(event.y);
            final Object row = line != null ? lineSource.lineAt(line) : null;
            if (row instanceof AnnotateRow) {
                final StyledText2 tooltip = new StyledText2();
                tooltipFormatter.fillTooltip((AnnotateRow) row, tooltip);
                text.setToolTipText(tooltip.getText());
            } else {
                text.setToolTipText(null);
            }
        });
        if (contextMenuProvider != null) {
            text.addListener(SWT.MenuDetect, event -> {
                event.doit = false;
                final List rows = getSelectedRows();
                PopupMenus.show(menu -> contextMenuProvider.fillMenu(menu, rows), event.x, event.y, text);
            });
        }
        text.addListener(SWT.Dispose, event -> disposeRenderers());
    }

    /**
     * Frees the renderers' colours; called when the view is disposed.
     */
    protected abstract void disposeRenderers();

    @NotNull
    public final Composite getControl() {
        return control;
    }

    @NotNull
    protected final LineSource getLineSource() {
        return lineSource;
    }

    /**
     * The composite the rulers are created in, left of the text.
     */
    @NotNull
    protected final Composite getRulerParent() {
        return rulerParent;
    }

    /**
     * Shows the annotated text.
     */
    protected final void setContent(@NotNull final AnnotateResult result, @NotNull final String content) {
        lineSource.setContent(content, Collections.emptyList());
        rulerParent.layout(true);
    }

    /**
     * Colours the lines with the renderer the provider gives at the time of painting.
     */
    protected final void applyRendererProvider(@NotNull final RendererProvider provider) {
        lineSource.setRenderer(provider.getRenderer());
    }

    /**
     * The annotated rows of the selected lines.
     */
    @NotNull
    private List getSelectedRows() {
        final List rows = new ArrayList();
        final Point selection = text.getSelection();
        final int first = text.getLineAtOffset(selection.x);
        final int last = text.getLineAtOffset(selection.y);
        for (int line = first; line <= last; line++) {
            final Object row = lineSource.lineAt(line);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }
}
