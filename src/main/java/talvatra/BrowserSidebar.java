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
        LayoutSpec result = LayoutFactory.createDefault();
        LayoutSpec layoutSpec = new LayoutSpec();
        layoutSpec.addPane("directories", 1, 3, true);
        layoutSpec.addPane("files", 3, 2, true);
        result.addChild(layoutSpec);
        return result;
    }
}
