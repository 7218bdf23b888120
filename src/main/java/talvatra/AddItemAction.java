package talvatra;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the items selected in the menu editor's list of available items into the edited menu,
 * before the selected node of the menu tree or at the end.
 */
final class AddItemAction extends ItemListController {
    @NotNull
    private final MenuEditor editor;

    AddItemAction(@NotNull final MenuEditor editor, @NotNull final CompareItem selection) {
        super(selection);
        this.editor = editor;
        initialize();
    }

    @Override
    protected void execute(@NotNull final Object selection) {
        final RealmSet available = editor.availableView.getItems();
        // The selection is copied first, because removing the items from the list changes it.
        final ArrayList<Object> entries = new ArrayList<>(((CompareItem) selection).getItems());
        available.getTransaction().beginTransaction();
        try {
            for (Object entry : entries) {
                available.remove(entry);
                editor.addNode((MenuEntry) entry);
            }
        } finally {
            available.getTransaction().commitTransaction();
        }
    }

    @Override
    protected boolean isRunnable(@NotNull final CompareItem selection) {
        return super.isRunnable(selection) && selection.size() > 0;
    }
}
