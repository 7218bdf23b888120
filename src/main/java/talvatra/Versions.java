package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares dotted version numbers such as "3.20" or "4.1.2".
 */
public final class Versions {
    private Versions() {
    }

    /**
     * Negative, zero or positive as the first version is lower than, equal to or higher than the
     * second. Parts are compared as numbers, so "3.9" is lower than "3.20"; a missing part counts
     * as 0 and a part's non-digit suffix is ignored.
     */
    public static int compare(@NotNull final String version1, @NotNull final String version2) {
        final String[] parts1 = version1.trim().split("\\.");
        final String[] parts2 = version2.trim().split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            final int result = Integer.compare(number(parts1, i), number(parts2, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int number(@NotNull final String[] parts, final int index) {
        if (index >= parts.length) {
            return 0;
        }
        final String part = parts[index];
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, Math.min(end, 9)));
    }
}
