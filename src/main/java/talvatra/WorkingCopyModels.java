package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The working-copy models of a project, iterated in project order and found by path.
 */
public interface WorkingCopyModels extends Iterable<WorkingCopyModel> {

    /**
     * The model whose root holds the path; with nested working copies the innermost one. Null when
     * no model holds it.
     */
    default @Nullable WorkingCopyModel findModel(@NotNull Path path) {
        final Path absolute = path.toAbsolutePath().normalize();
        WorkingCopyModel found = null;
        for (final WorkingCopyModel model : this) {
            final Path root = model.getRootPath().toAbsolutePath().normalize();
            if (absolute.startsWith(root)
                && (found == null || root.getNameCount() > found.getRootPath().toAbsolutePath().normalize().getNameCount())) {
                found = model;
            }
        }
        return found;
    }

    /**
     * The root paths of the models, in project order.
     */
    default @NotNull List<RepoPath2> getPaths() {
        final List<RepoPath2> paths = new ArrayList<>();
        for (final WorkingCopyModel model : this) {
            paths.add(model.getNodeInfo());
        }
        return paths;
    }

    /**
     * The model whose root is the path; null if none is.
     */
    default @Nullable WorkingCopyModel get(@NotNull RepoPath2 rootPath) {
        for (final WorkingCopyModel model : this) {
            if (rootPath.equals(model.getNodeInfo())) {
                return model;
            }
        }
        return null;
    }
}
