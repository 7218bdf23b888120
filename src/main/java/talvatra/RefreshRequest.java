package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * What a cache refresh was asked for: its kind, and whether a user waits for it (so errors may be
 * asked about).
 */
public interface RefreshRequest {

    @NotNull
    RefreshType getType();

    boolean isInteractive();
}
