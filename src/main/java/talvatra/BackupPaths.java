package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;
import org.jetbrains.annotations.NotNull;

/**
 * Where the backup copy of a settings file is kept: beside it, with ".bak" appended.
 */
final class BackupPaths {
    private BackupPaths() {
    }

    @NotNull
    static Path getBackupPath(@NotNull Path file) {
        return PathNames.resolveSibling(file, PathNames.getName(file) + ".bak");
    }
}
