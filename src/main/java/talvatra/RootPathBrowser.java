/*
 * Adapter that gives ChangeRootPathsDialog's list editor the dialog's current path set and a
 * directory chooser. The Object-typed methods cast and forward to the Path versions.
 */
package talvatra;

import java.nio.file.Path;
import java.util.function.Consumer;

class RootPathBrowser implements DropBrowser {
    final ChangeRootPathsDialog dialog;

    RootPathBrowser(ChangeRootPathsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public RealmSet getItems() {
        // Reads the dialog's list model, so this works only after createDialogArea has run.
        return this.dialog.rootPathsList.getItems();
    }

    public void browseForDirectory(DropContext context, Path initial, Consumer<Path> resultCallback) {
        // The chosen directory goes to resultCallback; initial and context are not passed on.
        FileDialogs.browseDirectory(
            null,
            "Select the root directory of the SVN working copy to add.",
            this.dialog.getContext(),
            resultCallback
        );
    }

    /**
     * Drops on the table are handled by RootPathDropListener, not here.
     */
    public void handleDrop(Path path, DropContext context, Runnable callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleDropObject(Object item, DropContext context, Runnable callback) {
        this.handleDrop((Path)item, context, callback);
    }

    @Override
    public void browseForDirectoryObject(DropContext context, Object initial, Consumer resultCallback) {
        this.browseForDirectory(context, (Path)initial, resultCallback);
    }
}
