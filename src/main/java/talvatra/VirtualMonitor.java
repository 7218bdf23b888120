/*
 * Watches a monitored root for file changes, including trigger paths that are links to locations
 * outside the root. create registers each trigger key with its ancestors in a node tree, resolves
 * the monitored root and the trigger directory, and then initializes. Initialization starts core
 * monitoring on the root, then walks the node tree in sorted order and gives each trigger link
 * whose target lies outside the root a core watch of its own. Handles are kept in the monitors
 * map, keyed by file system path, and reset stops each of them. A failed initialization is reset
 * and yields null.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.util.io.WriterUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VirtualMonitor {
    private static final Logger2 LOG = LoggerFactory.getLogger("sc.file.monitoring");

    @NotNull
    private final Path monitoredRoot;
    @NotNull
    private final Path watchRoot;
    /**
     * Keys whose link targets may need their own watch; monitorPath handles only these.
     */
    @NotNull
    private final Set triggerFiles;
    /**
     * Parent-to-children tree of the trigger keys and their ancestors, walked from FileKey.ROOT.
     */
    @NotNull
    private final NodeTree nodeTree;
    @NotNull
    private final CoreMonitor coreMonitor;
    @NotNull
    private final PathResolver pathResolver;
    @NotNull
    final FileChangeListener listener;
    @NotNull
    private final IgnoreFilter ignoreFilter;
    /**
     * Maps a file system path to its core monitor handle. The map is also the lock held during
     * initialization and reset.
     */
    @NotNull
    final Map monitors;

    /**
     * Returns null when the root or a trigger target could not be watched. Any exception, checked
     * ones included, is rethrown unchanged through sneakyThrow.
     */
    @Nullable
    public static VirtualMonitor create(@NotNull Path monitoredRoot, @NotNull Path watchRoot, @NotNull List triggerFiles, @NotNull CoreMonitor coreMonitor, @NotNull PathResolver pathResolver, @NotNull IgnoreFilter ignoreFilter, @NotNull FileChangeListener listener) {
        try {
            NodeTree nodeTree = NodeTree.create();

            // Registers each trigger path with its ancestors until a registration is refused.
            for (FileKey parent : (List<FileKey>) triggerFiles) {
                // For trigger a/b, add(a, a/b) runs first and then add(parent of a, a), climbing
                // until getParent returns null.
                while (parent != null) {
                    FileKey parent1 = parent.getParent();
                    if (parent1 == null || !nodeTree.add(parent1, parent)) {
                        break;
                    }

                    parent = parent1;
                }
            }

            // The monitored root is normalized and resolved with links, so a linked root is
            // watched at its real location. The trigger directory is made real as well, and
            // toRealPath throws if it does not exist.
            Path watchRootNorm = pathResolver.resolve(monitoredRoot.normalize(), true);
            Path realWatchRoot = watchRoot.normalize().toRealPath();
            StringBuilder builder = new StringBuilder();
            builder.append("Setting up virtual monitoring for ").append(monitoredRoot);
            if (!Objects.equals(monitoredRoot, watchRootNorm)) {
                builder.append(" (=> ").append(watchRootNorm).append(")");
            }

            builder.append(" with trigger directory ").append(watchRoot);
            if (!Objects.equals(watchRoot, realWatchRoot)) {
                builder.append(" (=> ").append(realWatchRoot).append(")");
            }

            LOG.debug(builder.toString());
            // Triggers are copied into a set for the membership checks in monitorPath.
            VirtualMonitor virtualMonitor = new VirtualMonitor(watchRootNorm, realWatchRoot, new HashSet<>(triggerFiles), nodeTree, coreMonitor, pathResolver, listener, ignoreFilter);
            // Watches already started are stopped before null is returned; an IOException from
            // reset propagates.
            if (!virtualMonitor.initialize()) {
                virtualMonitor.reset();
                return null;
            } else {
                return virtualMonitor;
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so nothing is returned here and the original throwable
            // leaves create unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Maps a file system path under the base to the matching FileKey, or returns null if the path
     * is outside the base. For example, base /wc with path /wc/a/b gives basePath resolved with
     * "a/b".
     */
    @Nullable
    public static FileKey findNode(@NotNull Path normalizedBasePath, @NotNull Path absoluteFsPath, @NotNull FileKey basePath) {
        if (!absoluteFsPath.startsWith(normalizedBasePath)) {
            return null;
        } else {
            Path path = normalizedBasePath.relativize(absoluteFsPath);
            // This branch is reachable when absoluteFsPath is not normalized. For example,
            // /wc/../x starts with /wc but relativizes to ../x, and that case is raised as
            // CacheException2 carrying all three paths.
            if (path.startsWith("..")) {
                throw new CacheException2(normalizedBasePath + "\n" + absoluteFsPath + "\n" + basePath);
            } else {
                // Windows separators are converted so that FileKey always receives '/'.
                return basePath.resolve(path.toString().replace(File.separatorChar, '/'));
            }
        }
    }

    private VirtualMonitor(@NotNull Path monitoredRoot, @NotNull Path watchRoot, @NotNull Set triggerFiles, @NotNull NodeTree nodeTree, @NotNull CoreMonitor coreMonitor, @NotNull PathResolver pathResolver, @NotNull FileChangeListener listener, @NotNull IgnoreFilter ignoreFilter) {
        this.monitors = new HashMap();
        this.monitoredRoot = monitoredRoot;
        this.watchRoot = watchRoot;
        this.triggerFiles = triggerFiles;
        this.nodeTree = nodeTree;
        this.coreMonitor = coreMonitor;
        this.pathResolver = pathResolver;
        this.listener = listener;
        this.ignoreFilter = ignoreFilter;
    }

    /**
     * Stops the core watch behind each handle, using each handle's own watch root. An IOException
     * from stop ends the loop and propagates.
     */
    public void reset() throws IOException {
        LOG.debug("Resetting virtual monitoring for " + this.monitoredRoot);
        synchronized (this.monitors) {
            Iterator iterator = this.monitors.keySet().iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                Path key = (Path) iterator.next();
                CoreMonitorHandle handle = (CoreMonitorHandle) this.monitors.get(key);
                LOG.debug("Resetting core monitoring for " + key + " (=> " + handle.target + ")");
                this.coreMonitor.stop(handle.watchRoot, handle);
            }
        }

    }

    /**
     * The root watch is started first, and trigger links are examined only once it has started.
     */
    private boolean initialize() throws IOException {
        synchronized (this.monitors) {
            if (!this.startCoreMonitoring(this.monitoredRoot, this.monitoredRoot, this.monitoredRoot, FileKey.ROOT, this.watchRoot)) {
                return false;
            } else {
                return this.monitorChildren(FileKey.ROOT);
            }
        }
    }

    /**
     * Walks the node tree depth-first in NodeFilter.COMPARATOR order. Each child's path is
     * monitored before its own children, and the walk returns false at the first failure anywhere
     * below. It returns true once every child and its subtree have succeeded.
     */
    private boolean monitorChildren(FileKey path) {
        Iterator iterator = Lists.sorted(this.nodeTree.get(path), NodeFilter.COMPARATOR).iterator();

        FileKey child;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            child = (FileKey) iterator.next();
            // The key's relative path is resolved against the monitored root to give the file
            // system path.
            if (!this.monitorPath(this.monitoredRoot.resolve(child.getRelativePath()))) {
                return false;
            }
        } while (this.monitorChildren(child));

        return false;
    }

    // Trigger paths that resolve to a target outside the monitored root get their own core monitoring.
    private boolean monitorPath(@NotNull Path absoluteFsPath) {
        // Paths outside the monitored root, and keys that are only ancestors rather than triggers,
        // need no watch of their own.
        FileKey node = findNode(this.monitoredRoot, absoluteFsPath, FileKey.ROOT);
        if (node == null) {
            return true;
        } else if (!this.triggerFiles.contains(node)) {
            return true;
        } else {
            // A missing path, or one that is not a link, gives no target. Any watch left at this
            // path from an earlier link is then stopped and removed, and a stop error is only
            // logged.
            Path target = Files.exists(absoluteFsPath) ? this.resolveLinkTarget(absoluteFsPath) : null;
            if (target == null) {
                CoreMonitorHandle handle = (CoreMonitorHandle) this.monitors.remove(absoluteFsPath);
                if (handle != null) {
                    try {
                        LOG.debug("Resetting core monitoring for " + absoluteFsPath + " (=> " + handle.target + (!Objects.equals(handle.watchRoot, handle.target) ? ", watchRoot=" + handle.watchRoot : "") + ")");
                        this.coreMonitor.stop(handle.watchRoot, handle);
                    } catch (IOException e) {
                        LOG.error(e.getMessage(), e);
                    }
                }

                return true;
            } else if (this.monitors.containsKey(absoluteFsPath)) {
                return true;
            } else if (findNode(this.monitoredRoot, target, FileKey.ROOT) != null) {
                return true;
            } else {
                // Targets inside the trigger directory share its watch root, and other targets
                // become their own watch root. A file target is watched through its parent
                // directory, so a link to /ext/f.txt watches /ext.
                Path watchRoot2 = WriterUtils.isWithin(target, this.watchRoot) ? this.watchRoot : target;
                Path dir = !Files.isDirectory(target) ? target.getParent() : target;

                try {
                    // An IOException here is logged and fails the whole initialization.
                    return this.startCoreMonitoring(absoluteFsPath, target, dir, node, watchRoot2);
                } catch (IOException e) {
                    LOG.error(e.getMessage(), e);
                    return false;
                }
            }
        }
    }

    /**
     * watchTarget must itself be a directory, not a link to one. A missing directory is logged and
     * gives false, and an existing non-directory throws NotFoundException. Otherwise the handle is
     * recorded under realFsPath even when watch reports false, so reset can still stop it.
     */
    private boolean startCoreMonitoring(@NotNull Path realFsPath, @NotNull Path target, @NotNull Path watchTarget, @NotNull FileKey pathRepresentedByTarget, @NotNull Path watchRoot) throws IOException {
        LOG.debug("Setting up core monitoring for " + realFsPath + " (=> " + target + ")");
        if (!Files.isDirectory(watchTarget, LinkOption.NOFOLLOW_LINKS)) {
            if (Files.exists(watchTarget, LinkOption.NOFOLLOW_LINKS)) {
                throw new NotFoundException("Files.isDirectory.2", String.valueOf(watchTarget));
            } else {
                LOG.warn("Directory '" + target + "' does not exist (anymore)");
                return false;
            }
        } else {
            CoreMonitorHandle handle = new CoreMonitorHandle(this, target, watchTarget, pathRepresentedByTarget, this.ignoreFilter);
            boolean started = this.coreMonitor.watch(target, watchRoot, handle);
            this.monitors.put(realFsPath, handle);
            return started;
        }
    }

    @Nullable
    private Path resolveLinkTarget(@NotNull Path formerlyUnresolvedPath) {
        try {
            if (formerlyUnresolvedPath.equals(this.pathResolver.resolve(formerlyUnresolvedPath, false))) {
                return null;
            } else {
                Path resolvedPath = this.pathResolver.resolve(formerlyUnresolvedPath, true);
                // The target must be absolute, because findNode and isWithin compare it against
                // the absolute roots.
                Preconditions.check(resolvedPath.isAbsolute());
                return resolvedPath;
            }
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The unchecked cast to T is erased, so a checked throwable leaves a method that does not
     * declare it, and it is thrown exactly as given.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
