/*
 * Adapts a column built for MoveCandidate values to rows of MovePair by handing the delegate each
 * pair's current target. Sorting uses the delegate's own comparison when it has one and falls back
 * to comparing the delegate's text.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class DelegatingColumn extends PathNodeRenderer {
    private final LabelProvider delegate;

    public DelegatingColumn(@NotNull LabelProvider delegate) {
        // The delegate's id is reused, so this column carries the same identity as the wrapped
        // one.
        super(delegate.getId());
        this.delegate = delegate;
    }

    public String getText(@NotNull MovePair file) {
        return delegate.getText(file.getTarget());
    }

    public int compare(@NotNull MovePair o1, @NotNull MovePair o2, boolean direction) {
        // A delegate that is a PathNodeRenderer, such as SimilarityColumn, compares on its own
        // terms. For similarity that means numeric order and not text order.
        if (delegate instanceof PathNodeRenderer renderer) {
            return renderer.compare(o1.getTarget(), o2.getTarget(), direction);
        }
        // Other delegates sort on their displayed text, with the sort direction applied
        // afterwards.
        return ComparatorUtils.applyDirection(ComparatorUtils.compare(delegate.getText(o1.getTarget()), delegate.getText(o2.getTarget())), direction);
    }

    @Override
    public boolean isSortable() {
        return this.delegate.isSortable();
    }

    @Override
    public String getText(@NotNull Object obj) {
        return this.getText((MovePair)obj);
    }

    @Override
    public int compare(@NotNull Object obj1, @NotNull Object obj2, boolean obj) {
        return this.compare((MovePair)obj1, (MovePair)obj2, obj);
    }
}
