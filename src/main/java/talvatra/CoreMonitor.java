package talvatra;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches directory trees for file changes and reports each changed path to the listener of the
 * watch it belongs to. Directories created inside a watched tree are watched as they appear.
 */
public final class CoreMonitor {
    private static final long TRIGGER_TIMEOUT_MILLIS = 5000;

    @NotNull
    private final Logger2 log;
    @Nullable
    private final WatchService service;
    @NotNull
    private final Path tempRoot;
    @NotNull
    private final String triggerPrefix;
    @NotNull
    private final TempNames tempNames;
    /**
     * Every registered directory with the watches it belongs to (the service gives one key per
     * directory, however many watches take it); guarded by this.
     */
    private final Map<WatchKey, List<Registration>> registrations = new HashMap<>();

    /**
     * Creates the monitor and starts its dispatch thread. Its trigger files for checking that
     * changes arrive are written into tempRoot, named after triggerPrefix.
     */
    @NotNull
    public static CoreMonitor create(@Nullable Logger2 log, @NotNull Path tempRoot, @NotNull TriggerKind kind, @NotNull String triggerPrefix, @NotNull TempNames tempNames) {
        final Logger2 logger = log != null ? log : LoggerFactory.getLogger("statuscache.coremonitor");
        WatchService service;
        try {
            service = FileSystems.getDefault().newWatchService();
        } catch (IOException | UnsupportedOperationException e) {
            logger.error("Can't create file watch service", e);
            service = null;
        }
        final CoreMonitor monitor = new CoreMonitor(logger, service, tempRoot, triggerPrefix, tempNames);
        if (service != null) {
            final Thread thread = new Thread(monitor::dispatchLoop, "Core Monitor");
            thread.setDaemon(true);
            thread.start();
        }
        return monitor;
    }

    /**
     * Whether the native access (JNA) is there.
     */
    public static boolean isAvailable() {
        try {
            Class.forName("com.sun.jna.Native", false, CoreMonitor.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    private CoreMonitor(@NotNull Logger2 log, @Nullable WatchService service, @NotNull Path tempRoot, @NotNull String triggerPrefix, @NotNull TempNames tempNames) {
        this.log = log;
        this.service = service;
        this.tempRoot = tempRoot;
        this.triggerPrefix = triggerPrefix;
        this.tempNames = tempNames;
    }

    /**
     * Writes a trigger file into the temp root and waits until its change is reported.
     */
    public boolean isWorking() {
        if (service == null) {
            return false;
        }
        final Object seen = new Object();
        final boolean[] reported = {false};
        final ChangeListener listener = new ChangeListener() {
            @Override
            public void onChange(PathEvent event) {
                synchronized (seen) {
                    reported[0] = true;
                    seen.notifyAll();
                }
            }
        };
        Path trigger = null;
        try {
            Files.createDirectories(tempRoot);
            if (!watch(tempRoot, tempRoot, listener)) {
                return false;
            }
            trigger = tempRoot.resolve(tempNames.next(triggerPrefix));
            Files.createFile(trigger);
            final long end = System.currentTimeMillis() + TRIGGER_TIMEOUT_MILLIS;
            synchronized (seen) {
                long left;
                while (!reported[0] && (left = end - System.currentTimeMillis()) > 0) {
                    seen.wait(left);
                }
                return reported[0];
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            try {
                stop(tempRoot, listener);
                if (trigger != null) {
                    Files.deleteIfExists(trigger);
                }
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Starts watching the tree of dir for the listener; the watch is known by watchRoot and the
     * listener, which stop takes. Returns false if the tree cannot be watched.
     */
    public boolean watch(@NotNull Path dir, @NotNull Path watchRoot, @NotNull ChangeListener listener) throws IOException {
        if (service == null) {
            return false;
        }
        if (!Files.isDirectory(dir)) {
            log.warn("Can't watch " + dir + ", it is no directory");
            return false;
        }
        registerTree(dir, new Watch(watchRoot, listener));
        return true;
    }

    /**
     * Ends the watch that was started for watchRoot and the listener.
     */
    public synchronized void stop(@NotNull Path watchRoot, @NotNull ChangeListener listener) throws IOException {
        cancelWhere(watch -> watch.listener == listener && Objects.equals(watch.watchRoot, watchRoot));
    }

    /**
     * Ends all watches of the listener.
     */
    public synchronized void reset(@NotNull ChangeListener listener) throws IOException {
        cancelWhere(watch -> watch.listener == listener);
    }

    private void cancelWhere(@NotNull Predicate<Watch> condition) {
        for (Iterator<Map.Entry<WatchKey, List<Registration>>> it = registrations.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry<WatchKey, List<Registration>> entry = it.next();
            entry.getValue().removeIf(registration -> condition.test(registration.watch));
            if (entry.getValue().isEmpty()) {
                entry.getKey().cancel();
                it.remove();
            }
        }
    }

    private void registerTree(@NotNull Path root, @NotNull Watch watch) throws IOException {
        Files.walkFileTree(root, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                register(dir, watch);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException exc) {
                // A directory that vanished or can't be read is left out.
                log.debug("Can't watch " + file + ": " + exc.getMessage());
                return FileVisitResult.CONTINUE;
            }
        });
    }

    private void register(@NotNull Path dir, @NotNull Watch watch) throws IOException {
        final WatchKey key;
        try {
            key = dir.register(Objects.requireNonNull(service), StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
        } catch (NoSuchFileException e) {
            return;
        }
        synchronized (this) {
            final List<Registration> registered = registrations.computeIfAbsent(key, k -> new ArrayList<>());
            if (!registered.contains(new Registration(dir, watch))) {
                registered.add(new Registration(dir, watch));
            }
        }
    }

    private void dispatchLoop() {
        while (true) {
            final WatchKey key;
            try {
                key = Objects.requireNonNull(service).take();
            } catch (InterruptedException | ClosedWatchServiceException e) {
                return;
            }
            final List<Registration> registered;
            synchronized (this) {
                registered = new ArrayList<>(registrations.getOrDefault(key, List.of()));
            }
            final List<WatchEvent<?>> events = key.pollEvents();
            if (registered.isEmpty()) {
                continue;
            }
            if (!key.reset()) {
                synchronized (this) {
                    registrations.remove(key);
                }
            }
            for (Registration registration : registered) {
                final List<Path> changed = new ArrayList<>();
                for (WatchEvent<?> event : events) {
                    if (event.kind() == StandardWatchEventKinds.OVERFLOW) {
                        // Events were lost, so the whole directory counts as changed.
                        changed.add(registration.dir);
                        continue;
                    }
                    final Path path = registration.dir.resolve((Path)event.context());
                    changed.add(path);
                    if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE && Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS)) {
                        try {
                            registerTree(path, registration.watch);
                        } catch (IOException e) {
                            log.error(e.getMessage(), e);
                        }
                    }
                }
                for (Path path : changed) {
                    try {
                        registration.watch.listener.onChange(() -> path);
                    } catch (RuntimeException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
        }
    }

    private record Watch(@NotNull Path watchRoot, @NotNull ChangeListener listener) {
    }

    private record Registration(@NotNull Path dir, @NotNull Watch watch) {
    }
}
