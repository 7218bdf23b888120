package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Switches a table between showing the items of the selected directory only and showing those of
 * its subdirectories too.
 */
final class ToggleItem extends AbstractProgressTask {

    private final CompareController controller;
    private final RelativePathTreeBuilder treeBuilder;
    private final ItemTable table;

    ToggleItem(@NotNull CompareController controller, @NotNull RelativePathTreeBuilder treeBuilder, @NotNull ItemTable table) {
        super("Show Files of Subdirectories");
        this.controller = controller;
        this.treeBuilder = treeBuilder;
        this.table = table;
        setSelectable(true);
        setSelected(treeBuilder.isRecursive());
        controller.addListener(this::updateState);
        updateState();
    }

    @Override
    protected boolean computeEnabled() {
        return !controller.isBusy();
    }

    @Override
    protected void execute() {
        treeBuilder.setRecursive(!treeBuilder.isRecursive());
        setSelected(treeBuilder.isRecursive());
        table.refresh();
    }
}
