package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects every action of a menu tree into the menu editor's items, once per action, so that
 * the editor can offer them for its menus.
 */
final class MenuStructureLoader extends MenuStructureCollector {
    @NotNull
    private final MenuEditor editor;

    MenuStructureLoader(@NotNull MenuEditor editor, @NotNull LabelContext labels, @Nullable String keyPrefix) {
        super(labels, keyPrefix);
        this.editor = editor;
    }

    @Override
    protected void addEntry(String path, ActionId actionId) {
        if (editor.itemsByKey.containsKey(actionId)) {
            return;
        }
        final ActionItem entry = new ActionItem(actionId);
        editor.items.add(entry);
        editor.itemsByKey.put(actionId, entry);
    }
}
