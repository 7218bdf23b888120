package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the configuration of the keyboard shortcuts from the repository browser. The program has
 * no dialog for it, so the action stays disabled, like {@link KeyboardShortcutsAction}.
 */
final class KeymapAction extends DisabledAction {
    public static final ActionId ID = KeyboardShortcutsAction.ID;

    KeymapAction(@NotNull final Object actionOwner, @NotNull final LabelLookup labels, @NotNull final Selection3 bounds,
                 @NotNull final ActionContext2 context) {
    }
}
