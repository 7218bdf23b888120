/*
 * Action that has a column report its items for the current tree log context. create builds it
 * only once the layout store is loaded. The action is enabled while the context is not busy and
 * the column accepts everything in it. Running it passes the context to the column's reportItems.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ColumnFilter extends BaseTask
{
    private final ItemReporter column;
    
    /**
     * Returns null instead of an action while the layout store has not loaded, so callers must
     * check the result.
     */
    @Nullable
    public static ColumnFilter create(final ItemReporter itemReporter, @NotNull final TreeLogContext treeLogContext) {
        if (!treeLogContext.getLayoutProvider().getLayoutStore().isLoaded()) {
            return null;
        }
        return new ColumnFilter(treeLogContext, itemReporter);
    }
    
    private ColumnFilter(@NotNull final TreeLogContext treeLogContext, @NotNull final ItemReporter column) {
        super(treeLogContext);
        this.column = column;
        // column is assigned before this call because canApply reads it.
        this.updateState();
    }
    
    protected boolean canApply(@NotNull final TreeLogContext treeLogContext) {
        return !treeLogContext.isBusy() && this.column.acceptsAll(treeLogContext);
    }
    
    protected void applyTo(@NotNull final TreeLogContext treeLogContext) {
        this.column.reportItems(treeLogContext);
    }
    
    @Override
    protected void execute(@NotNull final Object o) {
        this.applyTo((TreeLogContext)o);
    }
    
    @Override
    protected boolean isEnabled(@NotNull final Object o) {
        return this.canApply((TreeLogContext)o);
    }
}
