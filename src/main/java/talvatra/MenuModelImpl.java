package talvatra;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.TargetType;

/**
 * The labels of a window's actions, registered while its menus are built (as descriptors or as
 * menu entries), together with the placeholder labels (such as "tools" and "windows") that menus fill at run time.
 */
public final class MenuModelImpl implements MenuBuildContext, LabelContext, MenuModel {
    private final Map<ActionId, ActionDescriptor> descriptors = new LinkedHashMap<>();
    private final Map<ActionId, MenuNode> nodes = new LinkedHashMap<>();
    private final Map<String, String> placeholders = new LinkedHashMap<>();

    public MenuModelImpl() {
    }

    /**
     * Registers the label shown for a placeholder key that menus add through addLabel.
     */
    public void registerPlaceholder(@NotNull final String key, @NotNull final String label) {
        placeholders.put(key, label);
    }

    /**
     * Registers the action under the label; a later registration of the same action replaces it.
     */
    @NotNull
    public ActionDescriptor register(@NotNull final ActionId action, @NotNull final String label) {
        final ActionDescriptor descriptor = new ActionDescriptor(action, label);
        descriptors.put(action, descriptor);
        return descriptor;
    }

    /**
     * The ids of the registered actions offered for the given kind of selection.
     */
    @NotNull
    public Set<ActionId> getActionIds(@NotNull final TargetType target) {
        final Set<ActionId> ids = new LinkedHashSet<>();
        for (ActionDescriptor descriptor : descriptors.values()) {
            if (descriptor.hasTarget(target)) {
                ids.add(descriptor.getId());
            }
        }
        return ids;
    }

    @NotNull
    @Override
    public MenuNode addAction(@NotNull final ActionId action, @NotNull final String label) {
        final MenuNode node = new MenuNode(action, label);
        nodes.put(action, node);
        return node;
    }

    @Override
    public void setName(@NotNull final ActionId action, @NotNull final String name) {
        addAction(action, name);
    }

    @NotNull
    @Override
    public String labelOf(@NotNull final ActionId action) {
        final String label = getMenuItemName(action);
        if (label == null) {
            throw new IllegalArgumentException("No label registered for action " + action);
        }
        return label;
    }

    @Nullable
    @Override
    public String getMenuItemName(@NotNull final ActionId action) {
        final ActionDescriptor descriptor = descriptors.get(action);
        if (descriptor != null) {
            return descriptor.getLabel();
        }
        final MenuNode node = nodes.get(action);
        return node != null ? node.getLabel() : placeholders.get(action.getId());
    }
}
