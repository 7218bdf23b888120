package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Opens a popup menu below a control, filled by a {@link MenuContributor}.
 */
public final class MenuHelper {

    private MenuHelper() {
    }

    public static void showMenu(@NotNull Control control, @NotNull MenuContributor contributor) {
        final Menu menu = new Menu(control);
        final MenuBuilder2 builder = new MenuBuilder2(() -> menu);
        contributor.fillMenu(builder);
        builder.flush();
        if (menu.getItemCount() == 0) {
            menu.dispose();
            return;
        }
        final int height = control.getSize().y;
        menu.setLocation(control.toDisplay(0, height));
        // The menu is disposed once it closes; the chosen item's event is delivered before that.
        menu.addListener(SWT.Hide, event -> menu.getDisplay().asyncExec(menu::dispose));
        menu.setVisible(true);
    }
}
