package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button that drops down a menu (such as the history of earlier inputs); the menu is filled by
 * its contributor each time it opens.
 */
public final class HistoryGroup {

    @NotNull
    private final String label;
    @Nullable
    private MenuContributor contributor;
    @Nullable
    private Button button;
    private boolean active = true;

    public HistoryGroup(@NotNull String label) {
        this.label = label;
    }

    public void setMenuContributor(@Nullable MenuContributor contributor) {
        this.contributor = contributor;
    }

    @NotNull
    public Button createControl(@NotNull Composite parent) {
        final Button result = new Button(parent, SWT.PUSH);
        result.setText(label + " \u25be");
        result.setEnabled(active);
        result.addListener(SWT.Selection, event -> showMenu(result));
        button = result;
        return result;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (button != null && !button.isDisposed()) {
            button.setEnabled(active);
        }
    }

    public void applyStyle(@NotNull Settings2 settings) {
        if (button != null && !button.isDisposed()) {
            settings.add(button);
        }
    }

    private void showMenu(Button owner) {
        if (contributor == null) {
            return;
        }
        final Menu menu = new Menu(owner.getShell(), SWT.POP_UP);
        contributor.fillMenu(new ContextMenu(menu));
        // The menu drops down below the button and is disposed once it is hidden.
        final Rectangle bounds = owner.getBounds();
        final Point location = owner.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
        menu.setLocation(location);
        menu.addListener(SWT.Hide, event -> owner.getDisplay().asyncExec(menu::dispose));
        menu.setVisible(true);
    }
}
