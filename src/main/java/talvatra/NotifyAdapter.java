package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Labels locations by the tag and branch layout of their repository, e.g. "src/Main.java (branch
 * 1.0)"; locations outside every known layout show their URL.
 */
public final class NotifyAdapter implements DepthFilter {

    @NotNull
    private final NodeIndex layouts;

    public NotifyAdapter(@NotNull final NodeIndex layouts) {
        this.layouts = layouts;
    }

    @Override
    public String formatLabel(@NotNull final SvnUrl location) {
        final TagBranchLayout layout = layouts.findLayout(location, false);
        final LocationMapping mapping = layout != null ? layout.getMatcher() : null;
        return mapping != null ? mapping.describe(location) : RevisionFormatter.INSTANCE.formatLabel(location);
    }
}
