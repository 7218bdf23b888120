package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the default (reference) menu in the editor's tree again, so saving the tree restores it.
 */
final class ResetAction extends BaseTask<MenuEditor> {

    ResetAction(@NotNull MenuEditor editor) {
        super(editor);
    }

    @Override
    protected boolean canRun(@NotNull MenuEditor editor) {
        return editor.currentMenuRef != null;
    }

    @Override
    protected void execute(@NotNull MenuEditor editor) {
        editor.populateTree(editor.currentMenuRef);
    }
}
