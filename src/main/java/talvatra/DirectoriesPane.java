/*
 * Creates the tree control inside a directories content frame and returns that frame's root. The
 * tree control is the pane's only focus target, and the pane cannot be closed.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Directory tree pane that shares RepositoryBrowser with the files pane.
 */
class DirectoriesPane extends AbstractTab {
    final RepositoryBrowser state;
	final RepositoryBrowserWindow window;

    DirectoriesPane(RepositoryBrowserWindow window, String id, String name, ViewModeProvider viewMode, RepositoryBrowser state) {
        super(id, name, viewMode);
        this.window = window;
        this.state = state;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
	    ContentFrame helper = ContentFrame.forDirectories(parent);
	    // The tree control lives in the shared state rather than in this pane, so getFocusTargets
	    // fetches it back from there; 180 x 150 is the size hint passed along.
	    this.state.createTreeControl(new Point(180, 150), helper.getContent());
	    Composite result = helper.getRoot();
        return result;
    }

    @Override
    protected Set getFocusTargets() {
        return Collections.singleton(this.state.getTreeControl());
    }

    @Override
    public boolean isClosable() {
        return false;
    }
}
