/*
 * Tab that builds the output view's widgets and stores them in fields of the shared OutputView.
 * createControl creates the toolbar. createPanel builds the tree, then its root controller, then
 * the TreeLogContext model, in that order because each step uses the previous one.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class OutputTab extends Tab {
    final ViewModeProvider tabInfo;
    final OutputView view;

    OutputTab(OutputView view, String id, String title, ViewModeProvider tabInfo, ViewModeProvider modelTabInfo) {
        super(id, title, tabInfo);
        this.view = view;
        // The base class receives tabInfo while this field keeps modelTabInfo, which is later
        // given to the model.
        this.tabInfo = modelTabInfo;
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        view.toolbar = MenuBuilder.create(parent);
        Control control = view.toolbar.getControl();
        return control;
    }

    @NotNull
    @Override
    protected Control createPanel(@NotNull Composite parent) {
        PageLayout client = PageLayout.create(parent);
        view.dockingWindow = CopyableTreeView.create(client.getPanel(), false, new Point(200, 100), new OutputTreeRenderer());
        view.dockingWindow.setRootVisible(false);
        // The controller wraps the tree and then becomes its root node, so it must exist before
        // setRootNode.
        view.outputController = new WorkingCopyTree(view.dockingWindow);
        view.dockingWindow.setRootNode(view.outputController);

        //initialize model
        view.outputModel = new TreeLogContext(
                view.dockingWindow,
                view.context, view.settings,
                view.settings.getTaskExecutor(), view.settings,
                view.settings, tabInfo, view.settings.getRepository());

        Composite composite = client.getPanel();
        return composite;
    }

    @Override
    protected Set getTabStops() {
        // Keyboard focus stops only on the tree control, not on the toolbar.
        return Collections.singleton(view.dockingWindow.getControl());
    }
}
