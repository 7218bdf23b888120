package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root directories of a project, in their order.
 */
public final class PathList implements Iterable<Path> {

    private final List<Path> paths;

    public PathList(@NotNull final Path path) {
        this.paths = List.of(path);
    }

    public PathList(@NotNull final Collection<? extends Path> paths) {
        this.paths = List.copyOf(paths);
    }

    /**
     * Whether both hold the same paths, whatever their order; null matches nothing.
     */
    public static boolean matches(@Nullable final PathList list1, @Nullable final PathList list2) {
        return list1 != null && list2 != null && new HashSet<>(list1.paths).equals(new HashSet<>(list2.paths));
    }

    @NotNull
    public List<Path> getPaths() {
        return paths;
    }

    public boolean isEmpty() {
        return paths.isEmpty();
    }

    @NotNull
    @Override
    public Iterator<Path> iterator() {
        return paths.iterator();
    }

    /**
     * The name of the first directory, "" for none.
     */
    @NotNull
    public String getDefaultName() {
        if (paths.isEmpty()) {
            return "";
        }
        final Path name = paths.get(0).getFileName();
        return name != null ? name.toString() : paths.get(0).toString();
    }

    /**
     * The directories, separated by ", ".
     */
    @NotNull
    public String getLabel() {
        final List<String> texts = new ArrayList<>(paths.size());
        for (final Path path : paths) {
            texts.add(path.toString());
        }
        return String.join(", ", texts);
    }

    /**
     * Appends the label, in parentheses after text already in the builder.
     */
    public void appendTo(@NotNull final StringBuilder builder) {
        if (builder.length() > 0) {
            builder.append(" (").append(getLabel()).append(')');
        } else {
            builder.append(getLabel());
        }
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
