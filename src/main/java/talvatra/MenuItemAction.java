/*
 * Keeps an SWT menu item in step with an action. bind registers an observer that copies the
 * action's enabled state, selection, label, keystroke and, optionally, its icon into the item
 * right away and again on each property notification. Once the item is disposed, the next
 * notification unregisters the observer and changes nothing. Outside release builds, the
 * constructor also logs an error when a tooltip equals the name or does not end with a period.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

final class MenuItemAction implements PropertyObserver {

    private static final Logger2 log = LoggerFactory.getLogger("q.actions");

    private final MenuItem menuItem;
    private final AbstractProgressTask action;

    private final boolean withIcon;

    public static void bind(@NotNull MenuItem item, @NotNull AbstractProgressTask action, boolean withIcon) {
        action.addPropertyObserver(new MenuItemAction(item, action, withIcon));
    }

    private MenuItemAction(@NotNull MenuItem menuItem, @NotNull AbstractProgressTask action, boolean withIcon) {
        this.menuItem = menuItem;
        this.action = action;
        this.withIcon = withIcon;
        menuItem.setEnabled(action.isEnabled());

        if (action.isSelectable()) {
            menuItem.setSelection(action.isSelected());
        }
        String name = action.getName();
        String tooltip = action.getDescription();

        updateKeystroke();
        updateIcon();
        if (!Describer.isRelease()) {
            if (Objects.equals(name, tooltip)) {
                log.error("action '" + Describer.describe(this.action) + "': same name and tooltip ('" + name + "')");
            } else if (tooltip != null && !tooltip.isEmpty() && !tooltip.endsWith(".")) {
                log.error("tooltip for '" + Describer.describe(this.action) + "' ('" + name + "') does not end with period");
            }
        }
    }

    @Override
    public void propertyChanged(@NotNull String property) {
        if (this.menuItem.isDisposed()) {
            this.action.removePropertyObserver(this);
            return;
        }

        if (property.equals("Keystroke")) {
            updateKeystroke();
        } else if (property.equals("Enabled")) {
            menuItem.setEnabled(action.isEnabled());
        } else if (property.equals("Name")) {
            updateText();
        } else if (property.equals("icon")) {
            updateIcon();
        } else if (property.equals("Selected")) {
            boolean selected = action.isSelected();
            this.menuItem.setSelection(selected);
        } else if (property.equals("Selectable")) {
            throw new CacheException2("The Selectable option must not be switched after having created components from the action!");
        }
    }

    /**
     * Without withIcon the item's image is never touched.
     */
    private void updateIcon() {
        if (!this.withIcon)
            return;
        menuItem.setImage(action.getImage());
    }

    private void updateKeystroke() {
        int accelerator = updateText();
        Accelerators.setAccelerator(this.menuItem, accelerator);
    }

    /**
     * Combines the modifiers and key code into one accelerator value, with 0 meaning no keystroke,
     * and returns it for updateKeystroke. The label template starts from the item's current text
     * and adds the action name with mnemonics escaped, plus the binding's display text, which is
     * left empty when there is no keystroke.
     */
    private int updateText() {
        int modifiers;

        KeyBinding keyBinding = action.getKeystroke();
        if (keyBinding != null) {
            modifiers = keyBinding.getModifiers() | keyBinding.getKeyCode();
        } else {
            modifiers = 0;
        }

        try {
            TextTemplate template = new TextTemplate();
            template.setText(this.menuItem.getText());
            template.setTooltip(StringUtil.escapeMnemonics(action.getName()));
            template.setKey(modifiers != 0 ? keyBinding.getDisplayText() : "");
            this.menuItem.setText(ImageBuilder.formatLabel(template.build(), UiTextKind.menuItem, this.action, this.menuItem.getParent().getShell()));
            return modifiers;
        } catch (CacheException2 e) {
            throw new CacheException2(String.valueOf(keyBinding), e);
        }
    }

}
