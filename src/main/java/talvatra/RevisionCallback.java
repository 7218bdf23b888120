package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Labels locations by the tag and branch layouts that the project knows at the time of each call.
 */
public final class RevisionCallback implements DepthFilter {
    @NotNull
    private final LayoutProvider layouts;

    public RevisionCallback(@NotNull final LayoutProvider layouts) {
        this.layouts = layouts;
    }

    @Override
    public String formatLabel(@NotNull final SvnUrl location) {
        return new NotifyAdapter(layouts.getLayoutStore()).formatLabel(location);
    }
}
