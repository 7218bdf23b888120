package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The license snapshot a project window's license-aware actions are checked against; it is taken
 * once, when the window's actions are built.
 */
public final class LicenseChecker {
    @NotNull
    private final LicenseData license;

    public LicenseChecker(@NotNull final LicenseData license) {
        this.license = license;
    }
}
