package talvatra;

import java.nio.file.Path;

import com.miratra.util.io.PathNames;

/**
 * The nodes resolved for one shell command; it lives as long as the command and locates the
 * command's paths as repository locations: a path in a working copy under the working copy's root
 * (as the project window's nodes are, so a status runs from there), any other path over the empty
 * root.
 */
public final class ShellCache extends DefaultSourceUrlResolver implements NodeResolver {
    @Override
    public ReposLocation tryLocate(final Path path, final NodeInfo nodeOrNull) {
        final ReposLocation location = super.tryLocate(path, nodeOrNull);
        if (location == null) {
            return null;
        }

        final SvnSession session = SvnSession.createDefault();
        final Path root;
        try {
            root = WorkingCopy.tryResolveRoot(path, session);
        } finally {
            session.dispose();
        }
        final FileKey key = root != null ? FileStateCache.relativePathBetween(root, path, false) : null;
        if (key == null) {
            return location;
        }
        return new ReposLocation(new RepoPath2(key, new RepoRoot(root, PathNames.toDisplayString(root))), location.isDirectory());
    }
}
