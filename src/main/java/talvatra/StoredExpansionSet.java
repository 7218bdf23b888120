package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An expansion set kept in a settings section.
 */
public final class StoredExpansionSet implements ExpansionSet {
    @NotNull
    private final SettingsStore store;

    private StoredExpansionSet(@NotNull final SettingsStore store) {
        this.store = store;
    }

    /** The set kept in the section. */
    @NotNull
    public static StoredExpansionSet read(@NotNull final SettingsStore store) {
        return new StoredExpansionSet(store);
    }
}
