package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One way in which a license file may be encoded: the decoder and key to read it with, the kind of
 * license it holds, and whether it only holds subscription licenses.
 */
public final class LicenseLocation {
    @NotNull
    public final String decoder;
    @NotNull
    public final String key;
    public final boolean type;
    public final boolean subscriptionOnly;

    public LicenseLocation(@NotNull String decoder, @NotNull String key, boolean type, boolean subscriptionOnly) {
        this.decoder = decoder;
        this.key = key;
        this.type = type;
        this.subscriptionOnly = subscriptionOnly;
    }
}
