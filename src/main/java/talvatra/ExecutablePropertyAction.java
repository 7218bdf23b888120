/*
 * Action for the executable property that accepts only selections made up entirely of files.
 * Performing it wraps the selected items in nodes and runs ExecutablePropertyQuery through
 * SimpleCommandRunner, which reads the current state and then shows the dialog. The property
 * branch does nothing.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ExecutablePropertyAction
        extends AbstractRootedAction {

    public ExecutablePropertyAction(@NotNull SelectionModel model, @NotNull Host context) {
        super(model, context);

        updateState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean acceptsSelection(ItemList items, SelectionSet selection) {
        return items.isAllFiles();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performOnProperty(SelectionModel model, SelectionSet selection) {
        // does nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void performOnItem(SelectionModel model, ItemList items) {
        CommandBody command = new ExecutablePropertyQuery(NodeFactory.createNodes(items.getItems(), false, true), rootProvider);

        SimpleCommandRunner.execute(rootProvider, command);
    }
}
