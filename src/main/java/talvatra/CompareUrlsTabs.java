package talvatra;

import java.util.concurrent.Executor;

import com.miratra.talvatra.ActionIds;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Registers the actions and pages of the compare dialog under their ids.
 */
public final class CompareUrlsTabs extends AbstractBaseTask {
    private final PageIds pageIds;

    public CompareUrlsTabs(ResultSink resultSink, CompareEnvironment environment, CompareController controller, CompareUrlsDialog dialog, Window window, FrameFactory frameFactory, SvnEnvironmentFactory environmentFactory, DepthFilter depthFilter, Executor executor, RelativePathTreeBuilder treeBuilder, PageToolbar toolbar) {
        // Page ids and the keymap are taken from the environment before delegating.
        this(resultSink, environment, controller, dialog, window, frameFactory, environment.getRepositoryTabs().getPageIds(), environment.getToolbarSource(), environmentFactory, depthFilter, executor, treeBuilder, toolbar);
    }

    private CompareUrlsTabs(ResultSink resultSink, CompareEnvironment environment, CompareController controller, CompareUrlsDialog dialog, Window window, FrameFactory frameFactory, PageIds pageIds, ShortcutKeymap keymap, SvnEnvironmentFactory environmentFactory, DepthFilter depthFilter, Executor executor, RelativePathTreeBuilder treeBuilder, PageToolbar toolbar) {
        super(pageIds.getDefaultPage(), keymap);

        this.pageIds = pageIds;

        ItemTable table = controller.getTable();

        register(PageIds.DEFAULT_ACTION, table.getDefaultAction());
        register(PageIds.COMPARE, new CompareTreePage(controller, environment, resultSink, environmentFactory, frameFactory, window.getStatusBar(), dialog.getShell(), depthFilter, executor));
        register(PageIds.TOGGLE, new ToggleItem(controller, treeBuilder, controller.getTable()));
        register(ActionIds.CLOSE_WINDOW, window.getCloseAction());
        // Minimize is registered only where the platform supports it.
        if (ActionIds.MINIMIZE_SUPPORTED) {
            register(ActionIds.MINIMIZE, window.getMinimizeAction());
        }
        register(ActionIds.ZOOM, window.getZoomAction());
        register(ActionIds.TOGGLE_FULL_SCREEN, window.getFullScreenAction());
        register(PageIds.DIRECTORIES, toolbar.label("directories"));
        register(PageIds.FILES, toolbar.label("files"));
        // The menu contributor looks up the compare page at menu-build time, so it depends on that
        // page having been registered above.
        table.addMenuContributor(menu -> {
            menu.addSecondary(getActions().get(PageIds.COMPARE));
        });
    }

    public Control createPanel(Shell shell) {
        MenuSpecBuilder visitor = new MenuSpecBuilder();
        visitor.add(PageIds.COMPARE);
        return MenuBuilder.build(visitor, getActions(), shell);
    }

    public void showMenu(MenuBuilder menu) {
        MenuSpecBuilder visitor = new MenuSpecBuilder();
        visitor.add(PageIds.TOGGLE);
        menu.addMenu(visitor, getActions());
    }

    public void setInput(Window window) {
        pageIds.setInput(getActions(), window);
    }

    /**
     * This returns the page registered under COMPARE.
     */
    public AbstractProgressTask getDirectoriesTab() {
        return getActions().get(PageIds.COMPARE);
    }
}
