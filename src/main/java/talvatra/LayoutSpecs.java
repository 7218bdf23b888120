package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for building and reading view layouts.
 */
final class LayoutSpecs {
    private LayoutSpecs() {
    }

    /** A new layout without views. */
    @NotNull
    static LayoutSpec create() {
        return new LayoutSpec();
    }

    /**
     * The view with the id in the layout or its nested groups; throws if there is none.
     */
    @NotNull
    static LayoutSpec.View find(@NotNull final String id, @NotNull final LayoutSpec layout) {
        final LayoutSpec.View view = findOrNull(id, layout);
        if (view == null) {
            throw new IllegalArgumentException("No view " + id + " in the layout");
        }
        return view;
    }

    @Nullable
    private static LayoutSpec.View findOrNull(@NotNull final String id, @NotNull final LayoutSpec layout) {
        for (final Object child : layout.getChildren()) {
            if (child instanceof LayoutSpec.View view && view.getId().equals(id)) {
                return view;
            }
            if (child instanceof LayoutSpec group) {
                final LayoutSpec.View found = findOrNull(id, group);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
