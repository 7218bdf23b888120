package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Asks for a name and inserts a new, empty submenu of that name into the edited menu.
 */
final class AddMenuAction extends BaseTask<MenuEditor> {

    AddMenuAction(@NotNull MenuEditor editor) {
        super(editor);
    }

    @Override
    protected void execute(@NotNull MenuEditor editor) {
        final SubMenuNameDialog dialog = new SubMenuNameDialog(editor.context);
        dialog.open(new BaseTask2() {
            @Override
            protected void run() {
                editor.addNode(new SubmenuItem(new MenuModel2(dialog.getSubMenuName())));
            }
        });
    }
}
