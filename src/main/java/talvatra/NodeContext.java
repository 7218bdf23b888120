package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the nodes of one directory of a working copy model share: the directory's path, the model,
 * and the directory's status, which scans replace.
 */
public final class NodeContext {

    @NotNull
    private final FileKey path;
    @NotNull
    private final WorkingCopyModel info;
    @Nullable
    private volatile Status2 status;

    public NodeContext(@NotNull final FileKey path, @NotNull final WorkingCopyModel info, @Nullable final Status2 status) {
        this.path = path;
        this.info = info;
        this.status = status;
    }

    @NotNull
    public FileKey getPath() {
        return path;
    }

    @NotNull
    public WorkingCopyModel getInfo() {
        return info;
    }

    @Nullable
    public Status2 getStatus() {
        return status;
    }

    public void setStatus(@Nullable final Status2 status) {
        this.status = status;
    }
}
