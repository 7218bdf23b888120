package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The settings a changes view builds its contents with; replaced as a whole on every change.
 */
public final class ContentsState {
    @NotNull
    public final List moveIds;
    @NotNull
    public final DiffConfig config;
    @NotNull
    public final TextSettings settings;
    /**
     * Whether the comparison filter is on.
     */
    public final boolean enabled;
    @NotNull
    public final MoveOptions moveOptions;
    public final boolean active;

    public ContentsState(@NotNull final List moveIds, @NotNull final DiffConfig config, @NotNull final TextSettings settings, final boolean enabled,
                         @NotNull final MoveOptions moveOptions, final boolean active) {
        this.moveIds = moveIds;
        this.config = config;
        this.settings = settings;
        this.enabled = enabled;
        this.moveOptions = moveOptions;
        this.active = active;
    }
}
