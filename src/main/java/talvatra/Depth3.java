package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How deep an operation reaches below its target, as Subversion's depths; DEFAULT leaves the choice
 * to Subversion. The deeper constants come later.
 */
public enum Depth3 {
    DEFAULT,
    EMPTY,
    FILES,
    IMMEDIATES,
    INFINITY;

    public static boolean isAtLeast(@NotNull Depth3 depth, @NotNull Depth3 minimum) {
        return depth.compareTo(minimum) >= 0;
    }

    /**
     * The deeper of both depths; a null one is left out.
     */
    @Nullable
    public static Depth3 merge(@Nullable Depth3 first, @Nullable Depth3 second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return first.compareTo(second) >= 0 ? first : second;
    }
}
