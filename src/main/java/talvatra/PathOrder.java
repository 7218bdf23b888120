package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Orders '/'-separated paths segment by segment, so that a directory's entries follow it
 * directly; segments are compared as file names (see {@link NameCollation}).
 */
public final class PathOrder {

    private PathOrder() {
    }

    public static int compare(@NotNull final String path1, @NotNull final String path2) {
        final String[] segments1 = segments(path1);
        final String[] segments2 = segments(path2);
        final int common = Math.min(segments1.length, segments2.length);
        for (int i = 0; i < common; i++) {
            final int result = NameCollation.compare(segments1[i], segments2[i]);
            if (result != 0) {
                return result;
            }
        }
        return Integer.compare(segments1.length, segments2.length);
    }

    @NotNull
    private static String[] segments(@NotNull final String path) {
        final String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }
}
