package talvatra;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/**
 * Orders changed paths by their repository path, so that a parent comes before its children.
 */
final class ChangedPathComparator implements Comparator<ChangedPath> {
    static final ChangedPathComparator INSTANCE = new ChangedPathComparator();

    private ChangedPathComparator() {
    }

    @Override
    public int compare(@NotNull ChangedPath a, @NotNull ChangedPath b) {
        return a.getPath().compareTo(b.getPath());
    }
}
