/*
 * Sidebar container for the repository browser window, whose layout puts the directories and files
 * views into one group under a root spec.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

class BrowserSidebar extends PaneContainer {
    final RepositoryBrowserWindow window;

    BrowserSidebar(RepositoryBrowserWindow window, Composite parent, Preference preferences) {
        super(parent, preferences);
        this.window = window;
    }

    @NotNull
    @Override
    protected LayoutSpec createLayout() {
        LayoutSpec result = LayoutFactory.createRoot();
        LayoutSpec layoutSpec = new LayoutSpec();
        // These ids match the ids the window gives its two panes and the ids the actions pass to
        // getToggleAction.
        layoutSpec.addView("directories", 1, 3, true);
        layoutSpec.addView("files", 3, 2, true);
        result.addGroup(layoutSpec);
        return result;
    }
}
