package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for the path part of repository URLs.
 */
public final class UrlPathUtil {

    private UrlPathUtil() {
    }

    /**
     * The path with exactly one trailing '/', so that paths below it can be tested with startsWith;
     * for example "/repo" gives "/repo/" and "/" stays "/".
     */
    @NotNull
    public static String branchRoot(@NotNull final String path) {
        return path.endsWith("/") ? path : path + "/";
    }
}
