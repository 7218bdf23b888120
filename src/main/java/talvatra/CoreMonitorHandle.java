package talvatra;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The core monitoring of one trigger path whose link target lies outside the monitored root: maps
 * the changes below the target back to the trigger path and hands them to the virtual monitor.
 */
final class CoreMonitorHandle implements ChangeListener {
    @NotNull
    private final VirtualMonitor monitor;
    @NotNull
    final Path target;
    @NotNull
    final Path watchRoot;
    @NotNull
    private final FileKey representedNode;
    @NotNull
    private final IgnoreFilter ignoreFilter;

    CoreMonitorHandle(@NotNull final VirtualMonitor monitor, @NotNull final Path target, @NotNull final Path watchRoot, @NotNull final FileKey representedNode, @NotNull final IgnoreFilter ignoreFilter) {
        this.monitor = monitor;
        this.target = target;
        this.watchRoot = watchRoot;
        this.representedNode = representedNode;
        this.ignoreFilter = ignoreFilter;
    }

    @Override
    public void onChange(@NotNull final PathEvent event) {
        final Path path = event.getPath();
        // For a file target the parent directory is watched: changes of its siblings do not count.
        if (!path.startsWith(target)) {
            return;
        }
        final String relative = target.relativize(path).toString().replace(File.separatorChar, '/');
        final FileKey node = relative.isEmpty() ? representedNode : representedNode.resolve(relative);
        // A changed directory may have lost or gained whole subtrees, so all below it counts.
        final Depth3 depth = Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS) ? Depth3.INFINITY : Depth3.EMPTY;
        if (ignoreFilter.shallIgnore(node, depth, path)) {
            return;
        }
        monitor.listener.fileChanged(node, depth, System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return representedNode + " => " + target;
    }
}
