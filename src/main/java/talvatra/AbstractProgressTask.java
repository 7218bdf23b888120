package talvatra;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action of menus, toolbars and keys: its name, tooltip, icon, keystroke and its enabled and
 * selected state, which observers (the menu items showing it) follow. Running it executes it if it
 * is enabled.
 */
public abstract class AbstractProgressTask implements Runnable {
    private final List<PropertyObserver> observers = new CopyOnWriteArrayList<>();
    @Nullable
    private String name;
    @Nullable
    private String description;
    @Nullable
    private Image image;
    @Nullable
    private KeyBinding keystroke;
    @Nullable
    private ActionId actionId;
    private boolean enabled = true;
    private boolean selectable;
    private boolean selected;

    protected AbstractProgressTask() {
    }

    protected AbstractProgressTask(@Nullable String name) {
        this.name = name;
    }

    /**
     * What the action does; called by run while the action is enabled.
     */
    protected abstract void execute();

    @Override
    public void run() {
        if (isEnabled()) {
            execute();
        }
    }

    /**
     * Whether the action may run now; updateState applies it.
     */
    protected boolean computeEnabled() {
        return true;
    }

    /**
     * Sets the enabled state to what computeEnabled says now.
     */
    public void updateState() {
        setEnabled(computeEnabled());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            fire("Enabled");
        }
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        if (!Objects.equals(this.name, name)) {
            this.name = name;
            fire("Name");
        }
    }

    /**
     * The text shown as tooltip or status text; a full sentence.
     */
    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public Image getImage() {
        return image;
    }

    public void setImage(@Nullable Image image) {
        if (this.image != image) {
            this.image = image;
            fire("icon");
        }
    }

    @Nullable
    public KeyBinding getKeystroke() {
        return keystroke;
    }

    public void setKeystroke(@Nullable KeyBinding keystroke) {
        if (!Objects.equals(this.keystroke, keystroke)) {
            this.keystroke = keystroke;
            fire("Keystroke");
        }
    }

    @Nullable
    public ActionId getActionId() {
        return actionId;
    }

    public void setActionId(@Nullable ActionId actionId) {
        this.actionId = actionId;
    }

    /**
     * Whether the action is shown as a check item; set it before menu items are created from it.
     */
    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        if (this.selectable != selectable) {
            this.selectable = selectable;
            fire("Selectable");
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            fire("Selected");
        }
    }

    /**
     * An action without a name has nothing to show in a menu.
     */
    public boolean isVisible() {
        return name != null;
    }

    public void addPropertyObserver(@NotNull PropertyObserver observer) {
        observers.add(observer);
    }

    public void removePropertyObserver(@NotNull PropertyObserver observer) {
        observers.remove(observer);
    }

    private void fire(@NotNull String property) {
        for (PropertyObserver observer : observers) {
            observer.propertyChanged(property);
        }
    }
}
