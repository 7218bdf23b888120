package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The edition the licence unlocks, read from the licence on every call: without a usable licence
 * it is the Foundation edition, whose advanced features are not available.
 */
public final class LicensedEdition implements Edition {
    @NotNull
    private final LicenseStore license;

    public LicensedEdition(@NotNull LicenseStore license) {
        this.license = license;
    }

    @Override
    public boolean isAvailable() {
        final LicenseData data = license.getLicenseData();
        return data != null && data.hasAdvancedFeatures();
    }

    @Override
    public String getName() {
        final LicenseData data = license.getLicenseData();
        return data == null || data.isEmpty() ? "Foundation" : data.getEditionName(false);
    }
}
