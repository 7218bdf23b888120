/*
 * Registers each action of the URL-comparison window with its base task and builds menus from
 * them. The public constructor takes the page ids and keymap from the environment and delegates to
 * the private one. The private constructor binds each action id to its handler: the compare page,
 * the item toggle, window controls and the two pane toggles from the toolbar. CompareUrlsDialog
 * then calls initialize, showMenu and createPanel, and calls setInput when the shell is detached.
 */
package talvatra;

import java.util.concurrent.Executor;

import com.miratra.talvatra.ActionIds;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class CompareUrlsTabs extends AbstractBaseTask {
    private final PageIds pageIds;

    public CompareUrlsTabs(ResultSink resultSink, CompareEnvironment environment, CompareController controller, CompareUrlsDialog dialog, Window window, FrameFactory frameFactory, SvnEnvironmentFactory environmentFactory, DepthFilter depthFilter, Executor executor, RelativePathTreeBuilder treeBuilder, PaneContainer toolbar) {
        this(resultSink, environment, controller, dialog, window, frameFactory, environment.getPageIds(), environment.getKeymap(), environmentFactory, depthFilter, executor, treeBuilder, toolbar);
    }

    private CompareUrlsTabs(ResultSink resultSink, CompareEnvironment environment, CompareController controller, CompareUrlsDialog dialog, Window window, FrameFactory frameFactory, PageIds pageIds, ShortcutKeymap keymap, SvnEnvironmentFactory environmentFactory, DepthFilter depthFilter, Executor executor, RelativePathTreeBuilder treeBuilder, PaneContainer toolbar) {
        // The default page from the page ids becomes the base task's starting page.
        super(pageIds.getDefaultPage(), keymap);

        this.pageIds = pageIds;

        ItemTable table = controller.getTable();

        // Handlers registered here are fetched later by the same ids through getActions, as the
        // menu contributor and getDirectoriesTab do for COMPARE.
        execute(PageIds.DEFAULT_ACTION, table.getDefaultAction());
        execute(PageIds.COMPARE, new CompareTreePage(controller, environment, resultSink, environmentFactory, frameFactory, window.getStatusBar(), dialog.getFrame().getShell(), depthFilter, executor));
        execute(PageIds.TOGGLE, new ToggleItem(controller, treeBuilder, controller.getTable()));
        execute(WindowActions.closeWindow, window.getCloseAction());
        // Minimize is registered only when ActionIds.MINIMIZE_SUPPORTED holds.
        if (ActionIds.MINIMIZE_SUPPORTED) {
            execute(ActionIds.MINIMIZE, window.getMinimizeAction());
        }
        execute(ActionIds.ZOOM, window.getZoomAction());
        execute(WindowActions.toggleFullScreen, window.getFullScreenAction());
        // These keys match the pane ids the dialog gives its two toolbar panes.
        execute(PageIds.DIRECTORIES, toolbar.getToggleAction("directories"));
        execute(PageIds.FILES, toolbar.getToggleAction("files"));
        // Each context menu of the table gets the compare action as a secondary entry.
        table.addMenuContributor(menu -> {
            menu.addSecondary(getActions().get(PageIds.COMPARE));
        });
    }

    /**
     * Brings the enabled state of the registered actions up to date once the dialog's shell exists.
     */
    public void initialize() {
        // Each registered action is cast to AbstractProgressTask, so a handler of another type
        // raises ClassCastException here.
        for (Object action : getActions().getAll()) {
            ((AbstractProgressTask) action).updateState();
        }
    }

    public Control createPanel(Shell shell) {
        // The panel is a menu built from the COMPARE entry alone.
        MenuSpecBuilder visitor = new MenuSpecBuilder();
        visitor.add(PageIds.COMPARE);
        return MenuBuilder.build(visitor, getActions(), shell);
    }

    public void showMenu(MenuBuilder menu) {
        MenuSpecBuilder visitor = new MenuSpecBuilder();
        // Only the TOGGLE entry is added to the dialog's menu.
        visitor.add(PageIds.TOGGLE);
        menu.addMenu(visitor, getActions());
    }

    public void setInput(Window window) {
        pageIds.setInput(getActions(), window);
    }

    public AbstractProgressTask getDirectoriesTab() {
        // Returns the action registered under COMPARE, which the dialog sets as the table's input.
        return getActions().get(PageIds.COMPARE);
    }
}
