package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Makes buttons and menu items that show an action (its name, icon, tooltip, enabled and selected
 * state, kept up to date) and run it when chosen.
 */
public final class ImageBuilder {
    private ImageBuilder() {
    }

    /**
     * A push button, or a check box for a selectable action.
     */
    @NotNull
    public static Button createButton(@NotNull AbstractProgressTask action, @NotNull Composite parent) {
        final Button button = new Button(parent, action.isSelectable() ? SWT.CHECK : SWT.PUSH);
        update(button, action);
        button.addListener(SWT.Selection, event -> {
            if (action.isSelectable()) {
                action.setSelected(button.getSelection());
            }
            action.run();
        });
        final PropertyObserver observer = new PropertyObserver() {
            @Override
            public void propertyChanged(@NotNull String property) {
                if (button.isDisposed()) {
                    action.removePropertyObserver(this);
                } else {
                    update(button, action);
                }
            }
        };
        action.addPropertyObserver(observer);
        button.addListener(SWT.Dispose, event -> action.removePropertyObserver(observer));
        return button;
    }

    private static void update(@NotNull Button button, @NotNull AbstractProgressTask action) {
        final String name = action.getName();
        button.setText(name != null ? name : "");
        button.setImage(action.getImage());
        button.setToolTipText(action.getDescription());
        button.setEnabled(action.isEnabled());
        if (action.isSelectable()) {
            button.setSelection(action.isSelected());
        }
    }

    /**
     * A menu item at the end of the menu, a check item for a selectable action.
     */
    @NotNull
    public static MenuItem createItem(@NotNull AbstractProgressTask action, @NotNull Menu menu) {
        final MenuItem item = new MenuItem(menu, action.isSelectable() ? SWT.CHECK : SWT.PUSH);
        final String name = action.getName();
        item.setText(name != null ? name : "");
        // A selectable action turns its own check mark, as from its tool bar button.
        item.addListener(SWT.Selection, event -> action.run());
        MenuItemAction.bind(item, action, true);
        return item;
    }

    /**
     * The text of the action's menu item, translated for the shell's window.
     */
    @NotNull
    public static String formatLabel(@NotNull String text, @NotNull UiTextKind kind, @NotNull AbstractProgressTask action, @NotNull Shell shell) {
        return Translator.translate(text, kind, shell);
    }
}
