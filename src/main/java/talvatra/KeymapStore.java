package talvatra;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The user's key bindings that differ from the registered defaults, kept in a settings section.
 */
public final class KeymapStore {
    private static final String SECTION = "keymap";
    private static final String UNBOUND = "none";

    @NotNull
    private final SettingsStore settings;

    public KeymapStore(@NotNull final SettingsStore settings) {
        this.settings = settings;
    }

    /**
     * The user's binding of the action, or the default when the user has not changed it.
     */
    @Nullable
    public KeyBinding resolve(@NotNull final ActionId actionId, @Nullable final KeyBinding defaultBinding) {
        final SettingsStore section = settings.findChild(SECTION);
        if (section == null) {
            return defaultBinding;
        }
        final String value = section.getString(actionId.getId(), null);
        if (value == null) {
            return defaultBinding;
        }
        if (UNBOUND.equals(value)) {
            return null;
        }
        return KeyBinding.read(actionId.getId(), section);
    }

    /**
     * Replaces the stored bindings with the given ones; a null value unbinds its action.
     */
    public void store(@NotNull final Map<ActionId, KeyBinding> bindings) {
        settings.update(() -> {
            settings.remove(SECTION);
            final SettingsStore section = settings.getChild(SECTION);
            for (final Map.Entry<ActionId, KeyBinding> entry : bindings.entrySet()) {
                if (entry.getValue() == null) {
                    section.setString(entry.getKey().getId(), UNBOUND);
                }
                else {
                    KeyBinding.write(entry.getKey().getId(), entry.getValue(), section);
                }
            }
            return null;
        });
    }
}
