/*
 * Task that shows and enables itself for a revision selection only when the selection is non-empty
 * and the wrapped item reporter accepts all of it. On execute it hands the selection to the
 * reporter's reportItems. Instances come only from create, which gives null when the context's
 * revision provider is unavailable. The private constructor sets the provider field before calling
 * updateState.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColumnFilterNode extends BaseTask {

    private final ItemReporter columnProvider;

    /**
     * The availability of the revision provider is checked once, at creation time; callers must
     * handle the null result.
     */
    @Nullable
    public static ColumnFilterNode create(ItemReporter provider, @NotNull RevisionSelection selection) {
        if (!selection.getContext().getRevisionProvider().isAvailable()) {
            return null;
        }

        return new ColumnFilterNode(selection, provider);
    }

    private ColumnFilterNode(
            @NotNull RevisionSelection selection,
            @NotNull ItemReporter provider) {
        super(selection);

        this.columnProvider = provider;
        // updateState is called only after columnProvider is assigned.
        this.updateState();
    }

    protected boolean isVisibleNode(@NotNull RevisionSelection selection) {
        // An empty selection hides and disables the node without asking the provider.
        if (selection.isEmpty()) {
            return false;
        }

        return columnProvider.acceptsAll(selection);
    }

    protected boolean acceptsNode(@NotNull RevisionSelection selection) {
        return this.isVisibleNode(selection);
    }

    protected void expandNode(@NotNull RevisionSelection selection) {
        columnProvider.reportItems(selection);
    }

    @Override
    protected boolean isEnabled(@NotNull Object object) {
        return this.acceptsNode((RevisionSelection) object);
    }

    @Override
    protected void execute(@NotNull Object object) {
        this.expandNode((RevisionSelection) object);
    }

    @Override
    protected boolean isVisible(@NotNull Object object) {
        return this.isVisibleNode((RevisionSelection) object);
    }

}
