package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a bug report offers its reader: the address to write to, the written bug file and where
 * to report errors of the actions on them.
 */
final class BugContact {
    /**
     * The contact address, also offered for copying.
     */
    @NotNull
    final String path;
    /**
     * The written bug file.
     */
    @NotNull
    final Path file;
    /**
     * The file to select when the bug file is revealed in the file viewer.
     */
    @NotNull
    final Path revision;
    @Nullable
    final ActionContext2 errorSink;

    BugContact(@NotNull final String path, @NotNull final Path file, @Nullable final ActionContext2 errorSink) {
        this.path = path;
        this.file = file;
        this.revision = file;
        this.errorSink = errorSink;
    }
}
