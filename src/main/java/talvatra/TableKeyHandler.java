package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the selected entries of the menu editor's available items be dragged into the edited menu,
 * once a menu is being edited.
 */
final class TableKeyHandler implements DragDataSelector {
    @NotNull
    private final MenuEditor editor;

    TableKeyHandler(@NotNull MenuEditor editor) {
        this.editor = editor;
    }

    /**
     * @param item the selected rows of the table
     * @return a copy of the rows, or null while no menu is edited
     */
    @Override
    @Nullable
    public Object select(@NotNull final Object item) {
        return editor.currentMenuRef != null ? new ArrayList<Object>((List<?>) item) : null;
    }
}
