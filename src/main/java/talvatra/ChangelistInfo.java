package talvatra;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A named Subversion changelist and the paths in it.
 */
public interface ChangelistInfo {

    @NotNull
    String getName();

    @NotNull
    List<Path> getPaths();
}
