package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The ruler of an annotate view that shows, beside each annotated line, the author of the
 * revision that last changed it.
 */
public final class SecondaryColumnRenderer extends LineColumnRenderer {
    private LineSource lines;

    public SecondaryColumnRenderer(@NotNull final ColorScheme colorScheme, @NotNull final Composite rulerParent) {
        super(colorScheme, rulerParent);
    }

    @Override
    public void update(@NotNull final AnnotateResult result, final boolean verboseMode, @NotNull final AnnotateView2 view) {
        lines = view.getLineSource();
        super.update(result, verboseMode, view);
    }

    @Override
    @NotNull
    protected String getText(final int line) {
        final Object row = lines != null ? lines.lineAt(line) : null;
        final AnnotateRevision revision = row instanceof AnnotateRow ? ((AnnotateRow) row).getRevision() : null;
        final String author = revision != null ? revision.getAuthor() : null;
        return author != null ? author : "";
    }
}
