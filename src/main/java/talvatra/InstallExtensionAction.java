package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Installs an extension from the catalog. Extensions cannot be installed, so the action is
 * disabled.
 */
public final class InstallExtensionAction {
    private InstallExtensionAction() {
    }

    @NotNull
    public static AbstractProgressTask create(final Object extensionHost, final Object downloadService,
                                              final Object catalog) {
        return new PlaceholderAction();
    }
}
