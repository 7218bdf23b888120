package talvatra;

import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.ActionIds;

/**
 * Registers the actions of the changes view in a keymap category.
 */
public final class ChangesViewActions {
    private ChangesViewActions() {
    }

    public static void register(@Nullable final String category, final NameRegistry registry) {
        registry.register(ActionIds.CHANGES_REFRESH, Strings.localize("Changes Refresh")).setCategory(category);
    }
}
