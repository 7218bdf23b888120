/*
 * Pane for the files list, which can be built in two forms. The full form places the state's
 * column table in a files content frame. The compact form takes the tree view from the shared
 * state, doubles its preferred width and sets a menu control beside it, storing that menu's
 * builder on the window. The column model owned here goes to the compact view and is reported as
 * the pane's single dependency.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class FilesPane extends AbstractTab {
    final RepositoryBrowser state;
    /**
     * Column model owned by this pane; it is passed to the compact tree view and its id is
     * returned by getDependencies.
     */
    private final ColumnModel columns;
	final RepositoryBrowserWindow window;

    FilesPane(RepositoryBrowserWindow window, String id, String name, ViewModeProvider viewMode, RepositoryBrowser state) {
        super(id, name, viewMode);
        // Created in the constructor, so getDependencies always has a column id.
        this.columns = ColumnModel.create();

        this.window = window;
        this.state = state;
    }

    @NotNull
    @Override
    protected Control createCompactControl(@NotNull Composite parent) {
        Composite result = CompositeUtils.createComposite(parent);
        ItemTable treeView = this.state.getTreeView();
        Control control = treeView.createControl(this.columns, result);
        Point size = WidgetUtil.getPreferredSize(control);
        // Only the width is doubled: a preferred size of 200 x 80 becomes 400 x 80.
        size.x *= 2;
		WidgetUtil.setPreferredSize(control, size);

		// Stored on the window because onOpen passes it to attachTo, which fills it with the
		// expand toggle.
		this.window.dialogHost = MenuBuilder.create(result);
        ControlWrapper wrapper = ControlWrapper.create(result);
        wrapper.add(control, GridAlignment.CENTER);
        wrapper.addSpacer();
        wrapper.add(this.window.dialogHost.getControl(), GridAlignment.CENTER);

        return result;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
		ContentFrame helper = ContentFrame.forFiles(parent);
		// Unlike the compact form, this form does not pass this pane's column model.
		this.state.createColumnTable(helper.getContent(), new Point(300, 150));
        Composite resultWithRevisions = helper.getRoot();
        return resultWithRevisions;
    }

    @Override
    protected Set getFocusTargets() {
        return Collections.singleton(this.state.getControl());
    }

    @Override
    protected Set getDependencies() {
        return Collections.singleton(this.columns.getId());
    }

    @Override
    public boolean isClosable() {
        return false;
    }
}
