package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A keymap kept in a section of a settings store: for each action id, the keystroke bound to it,
 * stored as an "id-keystroke-mapping" list as the per-window keymaps were.
 */
public final class KeymapSettings {
    private final String sectionName;
    private final SettingsStore store;

    public KeymapSettings(@NotNull final String sectionName, @NotNull final SettingsStore store) {
        this.sectionName = sectionName;
        this.store = store;
    }

    /**
     * Replaces the stored bindings with the given ones, keyed by ActionId with KeyBinding
     * values, in the map's order.
     */
    public void setBindings(@NotNull final Map<?, ?> bindings) {
        store.getChild(sectionName).getList("id-keystroke-mapping").write(bindings.entrySet(), (entry, binding) -> {
            binding.setString("id", ((ActionId) entry.getKey()).getId());
            KeyBinding.write("keystroke", (KeyBinding) entry.getValue(), binding);
        });
    }
}
