package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Payload of the progress event sent after a working copy upgrade, with the upgraded path.
 */
final class UpgradeEvent implements PathEvent {

    @NotNull
    private final Path path;

    public UpgradeEvent(@NotNull Path path) {
        this.path = path;
    }

    @NotNull
    @Override
    public Path getPath() {
        return path;
    }
}
