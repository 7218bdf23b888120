/*
 * Labels rows of the editor's available-items table by looking up each entry's action in the
 * editor's label source; every row object must be an ActionItem.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class MenuItemLabels extends LabelProvider {

    final MenuEditor owner;

    MenuItemLabels(MenuEditor editor, String title) {
        super(title);
        owner = editor;
    }

    /**
     * Shows the label of the entry's action.
     */
    public String getItemName(@NotNull MenuEntry entry) {
        return owner.menuSource.labelOf(((ActionItem) entry).getAction());
    }

    @Override
    public String getText(@NotNull Object object) {
        return getItemName((MenuEntry) object);
    }

}
