/*
 * Scanner that walks directories using Subversion status reports. Each scan and each directory
 * check creates a client through withClient and closes it afterwards. scanRecursive works through
 * a queue of path and depth pairs. A directory that resolves to a working copy gets a status
 * report, whose entries reach the listener through ScanCallback, which may queue more pairs. A
 * directory that does not resolve has its subdirectories queued at EMPTY when the depth allows. A
 * path whose status report fails is handed to the listener's onPath.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.Nullable;

public final class WorkingCopyScanner2 implements Scanner {
    private static final Logger2 log = LoggerFactory.getLogger("statuscache.scanner");

    /**
     * Returns null when the working-copy root cannot be resolved or the path cannot be made
     * relative to it; otherwise returns a WorkingCopy at that root with default status options.
     */
    @Nullable
    public static WorkingCopy scanDirectory(Path path, Depth3 depth, ClientFactory client) {
        Path workingCopyRoot = null;
        try {
            workingCopyRoot = WorkingCopy.resolveRoot(path, client);
        } catch (CacheException e) {
            logSvnError(e);
            return null;
        }

        Path relativePath = PathUtil.getRelativePath(workingCopyRoot, path);
        if (relativePath == null) {
            log.warn("Could not create relative path between '" + path + "' and '" + workingCopyRoot + "'");
            return null;
        }

        StatusOptions options = StatusOptions.DEFAULT;
        return WorkingCopy.create(workingCopyRoot, workingCopyRoot, new StatusOptionsHolder(options), client);
    }

    private static void logSvnError(CacheException e) {
        int errorCode = e.getErrorCode();
        // Error codes 155007 and 155021 are skipped silently; any other error code is logged as a
        // warning.
        if (errorCode == 155007 || errorCode == 155021) {
            // skip this directory
        } else {
            String message = e.getMessage();
            log.warn(message);
        }
    }

    /**
     * Returns an empty list for a non-directory. A path outside any working copy is scanned at
     * IMMEDIATES even when a recursive scan is requested.
     */
    @Override
    public List<Path> scan(Path path, boolean recursive, StatusListener handler) {
        if (!Files.isDirectory(path)) {
            return Collections.emptyList();
        }

        return (List<Path>) withClient(client -> {
            boolean effectiveRecursive = recursive;
            if (!WorkingCopy.isInWorkingCopy(path, client)) {
                effectiveRecursive = false;
            }

            return scanRecursive(path, effectiveRecursive ? Depth3.INFINITY : Depth3.IMMEDIATES, handler, client);
        });
    }

    /**
     * Any SubversionException counts as not a directory; comparing with Boolean.TRUE also treats a
     * null result as false.
     */
    @Override
    public boolean isDirectory(Path path) {
        Boolean result = (Boolean) withClient(client -> {
            try {
                Session session = client.createSession();
                Info info = session.getInfo(path);
                return info != null && NodeKind.dir == info.getKind();
            } catch (SubversionException e) {
                return false;
            }
        });
        return Boolean.TRUE.equals(result);
    }

    /**
     * The client is closed in finally, so it is closed even if the task throws; the result comes
     * back as Object and callers cast it.
     */
    private static Object withClient(ClientTask task) {
        ClientSettings settings = ClientSettings.create();
        DefaultClientFactory client = new DefaultClientFactory(settings);
        try {
            return task.execute(client);
        } finally {
            client.close();
        }
    }

    /**
     * Pairs are taken from the front of the list while ScanCallback and queueChildren append to
     * the back, so the walk is breadth first. Returns the paths whose status report succeeded.
     */
    private static List<Path> scanRecursive(Path path, Depth3 depth, StatusListener handler, ClientFactory client) {
        List<HitResult> hitStack = new ArrayList<>();
        hitStack.add(new HitResult(path, depth));
        List<Path> workingCopies = new ArrayList<Path>();
        while (hitStack.size() > 0) {
            HitResult hitResult = hitStack.remove(0);
            Path hitPath = (Path) hitResult.first;
            // The depth parameter only seeds the first pair; each later pair brings its own depth.
            depth = (Depth3) hitResult.second;
            WorkingCopy workingCopy = scanDirectory(hitPath, depth, client);
            if (workingCopy == null) {
                queueChildren(hitResult, hitStack);
                continue;
            }

            try {
                // The callback shares hitStack, so paths it reports through onUrl join this same
                // loop.
                workingCopy.reportStatus(hitPath, depth, false, new ScanCallback(handler, depth, hitStack, workingCopy));
            } catch (SubversionException e) {
                log.debug("Refresh (" + hitPath + "): " + e.getMessage(), e);
                // A failed report goes to the listener's onPath and the path is left out of the
                // result.
                handler.onPath(hitPath);
                continue;
            }

            workingCopies.add(hitPath);
        }

        return workingCopies;
    }

    /**
     * Expands a directory that does not resolve to a working copy.
     */
    private static void queueChildren(HitResult hitResult, List<HitResult> hitStack) {
        Path path = (Path) hitResult.first;
        Depth3 depth = (Depth3) hitResult.second;
        // EMPTY and FILES stop here, and INFINITY is refused with a warning, so only other depths
        // such as IMMEDIATES expand the directory.
        if (depth == Depth3.EMPTY || depth == Depth3.FILES) {
            return;
        } else if (depth == Depth3.INFINITY) {
            log.warn("Not going to refresh unversioned directory '" + path + "' recursively.");
            return;
        }

        // Each subdirectory is queued at EMPTY; if it does not resolve either, queueChildren stops
        // at it.
        for (Path child : (List<Path>) FileUtils.listEntries(path)) {
            if (!Files.isDirectory(child)) {
                continue;
            }
            hitStack.add(new HitResult(child, Depth3.EMPTY));
        }
    }
}
