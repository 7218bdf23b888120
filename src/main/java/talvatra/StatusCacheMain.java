/*
 * Starts the status-cache background process and wires its parts together. runStatusCache runs a
 * fixed sequence: preferences and product identity, logging under the state home, launcher
 * properties and VM options, and native Subversion binaries. It then obtains the single-instance
 * server socket, sets up the cache roots and the Subversion config directory, and starts the
 * RootsListener server plus a shutdown hook. Failing to load the binaries or to obtain the socket
 * ends startup before any server thread is created.
 */
package talvatra;

import com.sun.jna.platform.win32.Kernel32;
import com.miratra.q.core.log.util.LoggingInterceptor;
import com.miratra.q.core.log.util.QGlobalExceptionHandler;
import com.miratra.util.io.PathNames;
import com.miratra.util.io.WriterUtils;
import com.miratra.sc.application.ApplicationContext;
import com.miratra.sc.application.ApplicationLauncher;
import com.miratra.talvatra.SuSubversionBinaryLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.ISVNConfig;
import org.apache.subversion.javahl.types.Depth;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StatusCacheMain {

    public static void main(String[] args) throws IOException {
        new StatusCacheMain().runStatusCache(args);
    }

    public void runStatusCache(String[] args) throws IOException {
        Preferences.load("statuscache");
        Product.init("TalvaTra-Status-Cache", "TalvaTra Status Cache", "support@vendor.example", "sales@vendor.example", "TalvaTra", "Example Vendor");

        final StateReader stateReader = StateReader.defaultLocation();

        final Path system = stateReader.getHome();
        initLogging(system);
        final ApplicationContext context = ApplicationContext.create(system, system, system);
        final ApplicationLauncher launcher = new ApplicationLauncher(context, "statuscache.properties", "statuscache.vmoptions");
        launcher.loadProperties();
        launcher.applyVmOptions();
        final Logger2 logger = LoggerFactory.getLogger("statuscache.system");
        LogBridge.install(StatusCacheMain.class.getClassLoader(), logger);

        // The native Subversion libraries are loaded using the home's temp directory; if that
        // fails, the stack trace is printed and startup stops.
        try {
            SuSubversionBinaryLoader.loadSubversionBinaries(system.resolve("temp"));
        }  catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // A null socket is reported as another instance already running, and startup ends before
        // any server thread is created.
        final ServerSocket serverSocket = RootsListener.create(stateReader, false);
        if (serverSocket == null) {
            System.out.println("Another instance is already running.");
            return;
        }

        final WorkingCopyScanner2 scanner = new WorkingCopyScanner2();
        final CacheRoots cacheRoots = new CacheWatcher(system).getCacheRoots();
        // On Windows with cache roots enabled, the configured roots are replaced by every fixed
        // local drive. Each root string has its backslashes turned into '/' and is lowercased, so
        // a root string C:\ becomes c:/.
        if (cacheRoots.isEnabled() && Platform.isWindows()) {
            // Collect the roots of all local fixed drives
            final Set<String> roots = new HashSet<String>();
            for (final File root : File.listRoots()) {
                final Path rootPath = root.toPath();
                if (isFixedDrive(rootPath)) {
                    roots.add(PathNames.toPathString(rootPath).replace(File.separatorChar, '/').toLowerCase());
                }
            }
            cacheRoots.setRoots(roots);
            cacheRoots.setEnabled(true);
        }

        logger.info("Cache roots are " + cacheRoots.getRoots());

        loadSubversionConfig(system);

        final TempNames tempNames = new TempNames();
        final Path tempRoot = stateReader.getHome().resolve(".temp");
        // The server gets the socket, the home, the cache roots, the scanner, a core monitor with
        // temp files under the home's .temp directory, the state reader and the default executors;
        // server.start() follows.
        final RootsListener server = new RootsListener(serverSocket, system,
                cacheRoots, scanner, CoreMonitor.create(null, tempRoot, TriggerKind.DEFAULT, "smartgit-trigger-", tempNames), stateReader, AppExecutors.DEFAULT);
        server.start();

        ShutdownHooks.register(new StatusCacheShutdown(this, "Statuscache"));
        final Logger2 checkerLogger = LoggerFactory.getLogger("statuscache.alive-checker");
        // The alive checker writes only debug output, so it is created only when its logger has
        // debug enabled.
        if (checkerLogger.isDebugEnabled()) {
            checkerLogger.info("Alive-checker installed.");
            new AliveChecker(this, "Alive-checker", checkerLogger, server).start();
        }
    }

    /**
     * A default logger.properties is copied from the bundled resource only when none exists, so an
     * existing file is never overwritten. Development runs install the log bridge and log a fixed
     * version, while other runs log the start time. The build number is read from a bundled
     * properties resource.
     */
    private void initLogging(Path root) throws IOException  {
        final Path loggerPropertiesPath = root.resolve("logger.properties");
        if (!Files.isRegularFile(loggerPropertiesPath)) {
            WriterUtils.copy(ResourceLookup.find(getClass(), "/statuscache.logger.properties"), loggerPropertiesPath);
        }
        LoggerFactory.register(new FileLogConfig(loggerPropertiesPath, null));

        final Logger2 logger = LoggerFactory.getLogger("statuscache.system");
        if (!Describer.isDevelopment()) {
            logger.info("STATUS CACHE STARTED at " + new Date()); //$NON-NLS-1$
        }
        else {
            LogBridge.install(StatusCacheMain.class.getClassLoader(), logger);
            logger.info("Status Cache version is 1");
        }

        logger.info("Build number is " + readBuildProperty("talvatra.revisions", "talvatra"));

        QGlobalExceptionHandler.install();
        Preconditions.install(new LoggingInterceptor());
    }

    /**
     * An explicit svnConfigDirectory preference wins. Otherwise the candidates are a path named by
     * the user.name property, followed by every child of C:/Users. Shared profiles (all users,
     * default, default user, public) are skipped by their lowercased name. For each remaining
     * candidate, AppData/Subversion is tried first, then AppData/Roaming/Subversion. The first
     * existing directory is used and the search stops.
     */
    private static void loadSubversionConfig(@NotNull Path path) {
        final String svnConfigDirectory = Preferences.getString("svnConfigDirectory", (String)  null);
        final Logger2 logger = LoggerFactory.getLogger("statuscache.startup.config");
        if (svnConfigDirectory != null) {
            configureClient(PathNames.toPath(svnConfigDirectory), path, logger);
            return;
        }

        final List<Path> userNames = new ArrayList<Path>();
        userNames.add(PathNames.toPath(System.getProperty("user.name")));
        userNames.addAll(WriterUtils.listChildren(Paths.get("C:/Users")));
        logger.info("Searching SVN config file in " + userNames);

        for (final Path sub : userNames) {
            final String lower = PathNames.getName(sub).toLowerCase();
            if ("all users".equals(lower) || "default".equals(lower) || "default user".equals(lower) || "public".equals(lower)) {
                continue;
            }

            final Path main = sub.resolve("AppData/Subversion");
            if (Files.isDirectory(main)) {
                configureClient(main, path, logger);
                return;
            }
            
            final Path highVista = sub.resolve("AppData/Roaming/Subversion");
            if (Files.isDirectory(highVista)) {
                configureClient(highVista, path, logger);
                return;
            }
        }
        logger.info("No SVN config directory found.");
    }

    /**
     * Sets the directory both globally through SvnOperations and on a fresh client, whose config
     * handler logs every section.key=value pair it receives. A depth-empty info on the home path
     * at the WORKING revision follows. Its entries go to an empty callback and its ClientException
     * is ignored, while a ClientException from the setup is logged by message only.
     */
    private static void configureClient(@NotNull Path svnConfigPath, @NotNull Path path, @NotNull Logger2 log) {
        try {
            log.info("Using Subversion config directory " + svnConfigPath);
            SvnOperations.setConfigDirectory(svnConfigPath);
            final ISVNClient client = SvnOperations.createClient();
            client.setConfigDirectory(PathNames.toPathString(svnConfigPath));
            client.setConfigEventHandler((configEvent) -> {
                final ISVNConfig.Category config = configEvent.config();
                for (String section : config.sections()) {
                    config.enumerate(section, (key, value) -> {
                        log.info(section + "." + key + "=" + value); //$NON-NLS-1$
                    });
                }
            });

            try {
                client.info(PathNames.toPathString(path), Revision.WORKING, Revision.WORKING, Depth.empty, false, false, false, new HashSet<String>(), event -> {
                });
            }  catch (ClientException ex) {
                // ignore
            }
        }
        catch (ClientException ex) {
            log.error(ex.getMessage());
        }
    }

    /**
     * Returns "?" when the resource is missing or cannot be read, and an empty string when it
     * lacks the property.
     */
    private static String readBuildProperty(String fileName, String property) {
        try {
            final URL url = ResourceLookup.find(StatusCacheMain.class, "/" + fileName);
            if (url == null) {
                return "?";
            }
            final Properties result = new Properties();
            try (InputStream inputStream = url.openStream()) {
                result.load(inputStream);
            }
            final String propertyValue = result.getProperty(property);
            return (propertyValue != null) ? propertyValue : "";
        } catch (IOException e) {
            return "?";
        }
    }

    /**
     * Paths that are not drive paths get a null prefix and count as not fixed; for D:\data the
     * prefix is D:\ before GetDriveType runs.
     */
    private static boolean isFixedDrive(Path path) {
        final String prefix = driveRootOf(path.toString());
        // 3 is the Windows drive type DRIVE_FIXED
        return (prefix != null) && (Kernel32.INSTANCE.GetDriveType(prefix) == 3);
    }

    @Nullable
    private static String driveRootOf(String path) {
        // Only "X:..." forms match; for "c:\" the result is "c:\".
        if (path.indexOf(":") != 1) {
            return null;
        }
        return path.substring(0, 2) + "\\";
    }
}
