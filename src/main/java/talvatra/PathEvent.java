package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * An event about one file-system path.
 */
public interface PathEvent {
    @NotNull
    Path getPath();
}
