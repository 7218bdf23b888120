/*
 * Settings page that pairs a list of context-menu kinds with one menu editor. createControl builds
 * the list and the editor side by side and must run before load, which fills the list with File,
 * Directory and, when change sets are enabled, Change Set entries. Each change event from the
 * list, and each load, passes the selected entry's two menu models and option set to the editor
 * through updateMenuItems. save writes the editor's tree back and then refreshes the configured
 * menus.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.talvatra.ActionMenuController;
import com.miratra.talvatra.MainMenu;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ContextMenusPage implements EditorChangeListener {
    private final MenuEditor contextMenuModel;
    private final boolean changeSetsEnabled;
    private final MainMenu application;
    private ItemListControl menuList;

    public ContextMenusPage(boolean changeSetsEnabled, MainMenu application, ActionContext2 actionContext2) {
        this.changeSetsEnabled = changeSetsEnabled;
        this.application = application;
        // The editor is built once from the application's menus and labels and is reused for every
        // entry the list shows.
        contextMenuModel = new MenuEditor(null, application.getMenus(), application.getLabels(), actionContext2);
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        updateMenuItems();
    }

    public String getTitle() {
        return "Context Menus";
    }

    public Control createControl(Composite composite) {
        Composite composite1 = CompositeUtils.createComposite(composite);
        menuList = new ContextMenuList(this, "Context Menu", composite1);
        // The page listens to its own list, so each change there reaches editorChanged and swaps
        // the editor's current menu.
        menuList.addListener(this);
        Settings2 settings2 = Settings2.create();
        menuList.bind(settings2);
        Control control = contextMenuModel.createControl(settings2, composite1);
        GridLayoutHelper gridLayoutHelper = GridLayoutHelper.create(composite1);
        gridLayoutHelper.setMargins(false);
        gridLayoutHelper.setSpacing(true);
        gridLayoutHelper.addFillColumn();
        gridLayoutHelper.addFillColumn();
        gridLayoutHelper.currentRow();
        gridLayoutHelper.addGap();
        gridLayoutHelper.add(menuList.getControl(), 0, 0);
        gridLayoutHelper.add(control, 2, 0, 1, 4);
        return composite1;
    }

    public void load(UiConfig uiConfig) {
        List<ContextMenuItem> items = new ArrayList<>();
        items.add(new ContextMenuItem("File", uiConfig.getFilePopupMenu(), ActionMenuController.fileMenu(), application.getFileTargets()));
        items.add(new ContextMenuItem("Directory", uiConfig.getDirectoryPopupMenu(), ActionMenuController.directoryMenu(), application.getDirectoryTargets()));
        // Without change sets the list holds two entries; with them it holds a third.
        if (changeSetsEnabled)
            items.add(new ContextMenuItem("Change Set", uiConfig.getChangeSetPopupMenu(), ActionMenuController.changeSetMenu(), application.getChangesetTargets()));
        menuList.setItems(items);
        updateMenuItems();
    }

    public void save(UiConfig uiConfig) {
        // The editor's tree is written into its current menu before refreshMenus runs, so the
        // refresh works from the edited state.
        contextMenuModel.saveTreeToMenu();
        uiConfig.refreshMenus();
    }

    private void updateMenuItems() {
        ContextMenuItem item = (ContextMenuItem) menuList.getSelection();
        contextMenuModel.setCurrentMenu(item.fileAction, item.directoryAction, item.options);
    }
}
