package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window's actions by their id, in the order they were registered.
 */
public final class ComponentRegistryImpl implements ComponentRegistry {
    private final Map<ActionId, AbstractProgressTask> components = new LinkedHashMap<>();

    /**
     * The action takes the id it is registered under; a later registration under the same id
     * replaces it.
     */
    @Override
    public void register(@NotNull ActionId actionId, @NotNull AbstractProgressTask component, @NotNull ViewSettings settings) {
        component.setActionId(actionId);
        components.put(actionId, component);
    }

    @Override
    @Nullable
    public AbstractProgressTask getComponent(@NotNull ActionId actionId) {
        return components.get(actionId);
    }

    @Override
    public Collection getComponents() {
        return new ArrayList<>(components.values());
    }
}
