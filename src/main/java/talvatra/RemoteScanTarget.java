package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One path of a remote state query: the path relative to the working-copy root, and the directory
 * of the root set it is queried from.
 */
final class RemoteScanTarget {
    @NotNull
    private final FileKey path;
    @NotNull
    private final ScanRootSet roots;
    @NotNull
    private final LocalState localState;

    public RemoteScanTarget(@NotNull FileKey path, @NotNull ScanRootSet roots, @NotNull LocalState localState) {
        this.path = path;
        this.roots = roots;
        this.localState = localState;
    }

    /**
     * The path relative to the working-copy root.
     */
    @NotNull
    public FileKey getPath() {
        return path;
    }

    /**
     * The path itself when it is a directory of the root set, else its parent when that is one;
     * null when neither is.
     */
    @Nullable
    public FileKey getBasePath() {
        if (roots.getDirectory(path) != null) {
            return path;
        }
        final FileKey parent = path.getParent();
        return parent != null && roots.getDirectory(parent) != null ? parent : null;
    }

    /**
     * The repository URL of the path: the URL of its base directory with the rest of the path.
     */
    @Nullable
    public SvnUrl getUrl() {
        final FileKey basePath = getBasePath();
        if (basePath == null) {
            return null;
        }
        final SvnUrl baseUrl = roots.getDirectory(basePath).getUrl();
        final FileKey rest = path.relativizeOrThrow(basePath);
        return baseUrl == null ? null : baseUrl.appendPath(rest);
    }

    /**
     * The path in the model, i.e. below the model path of the working-copy root.
     */
    @NotNull
    public FileKey getModelPath() {
        return roots.getRoot().getKey().append(path);
    }

    /**
     * Shows the path being queried in the scan's progress line.
     */
    public void showProgress(@NotNull FileKey modelPath) {
        localState.setText("Querying remote state for " + PathUtil.getDisplayPath(modelPath));
    }
}
