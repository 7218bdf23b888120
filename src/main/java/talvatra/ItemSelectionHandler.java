package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Selection handler of the project tree: selecting a directory that was not scanned yet loads its
 * contents.
 */
final class ItemSelectionHandler implements Runnable {

    @NotNull
    private final SvnTreeController controller;

    ItemSelectionHandler(@NotNull SvnTreeController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        final Node node = controller.getTreeController().getSelectedNode();
        if (node != null) {
            controller.openItemProperties(node);
        }
    }
}
