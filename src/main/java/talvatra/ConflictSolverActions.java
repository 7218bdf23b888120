package talvatra;

import com.miratra.talvatra.ActionIds;

/**
 * Registers the actions of the conflict solver in a keymap category.
 */
public final class ConflictSolverActions {
    private ConflictSolverActions() {
    }

    public static void register(final String category, final NameRegistry registry) {
        registry.register(ActionIds.ACCEPT_THEIRS, Strings.localize("Accept Theirs")).setCategory(category);
        registry.register(ActionIds.RESOLVE_CONFLICTS, Strings.localize("Resolve Conflicts")).setCategory(category);
    }
}
