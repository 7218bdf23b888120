package talvatra;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Moves the selected entry of the edited menu one place up or down within its level; the
 * placeholder stays last.
 */
final class MoveItemAction extends BaseTask<MenuEditor> {

    private final boolean up;

    MoveItemAction(@NotNull MenuEditor editor, boolean up) {
        super(editor);
        this.up = up;
        setName(up ? "Move Up" : "Move Down");
        setKeystroke(KeyBinding.of(SWT.ALT, up ? SWT.ARROW_UP : SWT.ARROW_DOWN));
        updateState();
    }

    @Override
    protected boolean canRun(@NotNull MenuEditor editor) {
        final ItemNode node = (ItemNode) editor.menuTree.getSelectedNode();
        if (node == null || node.isPlaceholder() || node.getParent() == null) {
            return false;
        }
        final ItemNode parent = (ItemNode) node.getParent();
        final int index = parent.indexOf(node);
        // The last child of each level is the placeholder, which an entry may not pass.
        return up ? index > 0 : index < parent.getChildCount() - 2;
    }

    @Override
    protected void execute(@NotNull MenuEditor editor) {
        final ItemNode node = (ItemNode) editor.menuTree.getSelectedNode();
        final ItemNode parent = (ItemNode) node.getParent();
        final int index = parent.indexOf(node);
        parent.insertChild(up ? index - 1 : index + 1, node);
        editor.menuTree.select(node);
        editor.menuTree.reveal(node);
    }
}
