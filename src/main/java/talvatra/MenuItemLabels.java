package talvatra;

import org.jetbrains.annotations.NotNull;

class MenuItemLabels extends LabelProvider {

    final MenuEditor owner;

    MenuItemLabels(MenuEditor editor, String title) {
        super(title);
        owner = editor;
    }

    /**
     * Shows the entry's own name.
     */
    public String getItemName(@NotNull MenuEntry entry) {
        return entry.getName();
    }

    @Override
    public String getText(@NotNull Object object) {
        return getItemName((MenuEntry) object);
    }

}
