/*
 * Action for the MIME type that accepts only selections made up entirely of files. Performing it
 * turns the items into nodes and runs MimeTypeQuery with SimpleCommandRunner, which gathers the
 * current type and then opens the MIME type dialog.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class MimeTypeAction extends AbstractRootedAction {

    public MimeTypeAction(@NotNull SelectionModel model, @NotNull Host context) {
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
        CommandBody command = new MimeTypeQuery(NodeFactory.createNodes(items.getItems(), false, true), rootProvider);

        SimpleCommandRunner.execute(rootProvider, command);
    }
}
