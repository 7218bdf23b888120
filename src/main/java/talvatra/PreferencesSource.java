package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What the edition and license of the program allow for comparisons.
 */
public interface PreferencesSource {
    /**
     * Whether comparing sources is available in this edition.
     */
    @NotNull
    Edition getSourceAvailability();

    @NotNull
    LicenseData getLicense();
}
