package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for lists of repository paths.
 */
public final class PathLists {
    private PathLists() {
    }

    /**
     * The paths in normal form, without duplicates and without paths below another path of the
     * list, in their first order; an operation on the remaining paths covers all given ones.
     */
    @NotNull
    public static List normalize(@NotNull final List paths) {
        final List<FileKey> result = new ArrayList<>();
        for (final Object o : paths) {
            final FileKey path = ((FileKey) o).normalize();
            boolean covered = false;
            for (int i = result.size() - 1; i >= 0; i--) {
                final FileKey kept = result.get(i);
                if (kept.isAncestorOrSelfOf(path)) {
                    covered = true;
                    break;
                }
                if (path.isStrictAncestorOf(kept)) {
                    result.remove(i);
                }
            }
            if (!covered) {
                result.add(path);
            }
        }
        return result;
    }
}
