package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the settings of the compare tools that extensions add.
 */
public final class CompareSettingsAction {
    private CompareSettingsAction() {
    }

    /**
     * The extension host offers no compare settings to open, so the action stays disabled.
     */
    @NotNull
    public static AbstractProgressTask create(@NotNull final Object extensionHost) {
        return new PlaceholderAction();
    }
}
