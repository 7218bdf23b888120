package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The client certificate file chosen for an SSL realm, and whether Subversion may store the choice.
 */
public final class ClientCertificate {
    @NotNull
    private final Path path;
    private final boolean maySave;

    public ClientCertificate(@NotNull Path path, boolean maySave) {
        this.path = path;
        this.maySave = maySave;
    }

    @NotNull
    public Path getPath() {
        return path;
    }

    public boolean isMaySave() {
        return maySave;
    }
}
