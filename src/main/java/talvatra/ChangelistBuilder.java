package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the paths of one named changelist, in the order they are added.
 */
final class ChangelistBuilder implements ChangelistInfo {

    @NotNull
    private final String name;
    private final List<Path> paths = new ArrayList<>();

    public ChangelistBuilder(@NotNull String name) {
        this.name = name;
    }

    public void add(@NotNull Path path) {
        paths.add(path);
    }

    /**
     * Returns the changelist's name, the key under which the collected changelist is filed.
     */
    @NotNull
    public String build() {
        return name;
    }

    @NotNull
    @Override
    public String getName() {
        return name;
    }

    @NotNull
    @Override
    public List<Path> getPaths() {
        return Collections.unmodifiableList(paths);
    }
}
