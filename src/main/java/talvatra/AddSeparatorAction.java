package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Inserts a separator into the edited menu, before the selected node or at the end.
 */
final class AddSeparatorAction extends BaseTask<MenuEditor> {

    AddSeparatorAction(@NotNull MenuEditor editor) {
        super(editor);
    }

    @Override
    protected void execute(@NotNull MenuEditor editor) {
        editor.addNode(new SeparatorItem());
    }
}
