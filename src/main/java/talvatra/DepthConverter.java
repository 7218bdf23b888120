package talvatra;

import org.apache.subversion.javahl.types.Depth;
import org.jetbrains.annotations.NotNull;

/**
 * Converts Depth3 values to JavaHL depths and to the texts shown for them.
 */
public final class DepthConverter {

    private DepthConverter() {
    }

    /**
     * Any depth other than the four explicit ones leaves the choice to Subversion.
     */
    @NotNull
    public static Depth toDepth(final Depth3 depth) {
        if (depth == Depth3.EMPTY) {
            return Depth.empty;
        }
        if (depth == Depth3.FILES) {
            return Depth.files;
        }
        if (depth == Depth3.IMMEDIATES) {
            return Depth.immediates;
        }
        if (depth == Depth3.INFINITY) {
            return Depth.infinity;
        }
        return Depth.unknown;
    }

    /**
     * The depth as Subversion spells it, e.g. "immediates".
     */
    @NotNull
    public static String format(final Depth3 depth) {
        final Depth svnDepth = toDepth(depth);
        return svnDepth == Depth.unknown ? "default" : svnDepth.name();
    }

    @NotNull
    public static String getDisplayName(@NotNull final Depth3 depth) {
        if (depth == Depth3.EMPTY) {
            return "Only this item";
        }
        if (depth == Depth3.FILES) {
            return "Only file children";
        }
        if (depth == Depth3.IMMEDIATES) {
            return "Immediate children";
        }
        if (depth == Depth3.INFINITY) {
            return "Fully recursive";
        }
        return "Default";
    }
}
