package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Goes back to the previously shown location of the navigation history. Nothing in the program does this yet, so the action stands in for it like
 * {@link PlaceholderAction}: it is disabled and does nothing.
 */
public final class NavigateBackAction extends DisabledAction {
    public NavigateBackAction(@NotNull Object history) {
    }
}
