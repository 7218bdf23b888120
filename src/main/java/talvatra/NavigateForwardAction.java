package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Goes forward to the next location of the navigation history. Nothing in the program does this yet, so the action is a disabled
 * {@link PlaceholderAction}.
 */
public final class NavigateForwardAction {
    private NavigateForwardAction() {
    }

    @NotNull
    public static AbstractProgressTask create(@NotNull SelectionModel selection, @NotNull Object navigation, @NotNull ActionContext context) {
        return new PlaceholderAction();
    }
}
