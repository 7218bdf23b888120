package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the selected entries from the edited menu; their actions go back to the available items.
 * The placeholders that end each level cannot be removed.
 */
final class RemoveMenuItemAction extends BaseTask<DragHandler> {

    @NotNull
    private final MenuEditor editor;

    RemoveMenuItemAction(@NotNull MenuEditor editor, @NotNull DragHandler selection) {
        super(selection);
        this.editor = editor;
    }

    @Override
    protected boolean canRun(@NotNull DragHandler selection) {
        final List elements = selection.getSelectedElements();
        if (elements.isEmpty()) {
            return false;
        }
        for (TreeElement element : (List<TreeElement>) elements) {
            if (((ItemNode) element.getTreeNode()).isPlaceholder()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void execute(@NotNull DragHandler selection) {
        editor.removeItems(selection.getSelectedElements());
    }
}
