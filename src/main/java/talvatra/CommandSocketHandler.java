/*
 * Handles one client connection on a worker thread. It reads a command line, then hands the socket
 * to a state-streaming thread, answers a control command, or reads parameter lines, filters the
 * paths and either builds the menu or runs a registered command. Commands run under a shared
 * initialization lock that is released once: when the command first signals initialization, for
 * example by opening a dialog, or when it finishes. Each response is a series of
 * newline-terminated lines closed by an empty line, written after the keep-alive writer is
 * stopped. Static helpers find the project for the selection, resolve its roots' URLs and may
 * prompt for status cache configuration.
 */
package talvatra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommandSocketHandler extends WorkerThread
    implements InitializationListener
{
    private static final Logger2 log = LoggerFactory.getLogger("talvatra.server");

    /**
     * Starts from the first path and, for each later one, climbs the candidate's parents until
     * PathUtil.getRelativePath accepts the pair. Running out of parents gives null, as does an
     * empty list. A regular file left as the final candidate is replaced by its parent, so a
     * single selected file yields its directory.
     */
    public static @Nullable Path commonParent(List paths)
    {
        Path candidate = null;

        for (final Object value: paths)
        {
            final Path path = (Path) value;

            if (candidate == null)
            {
                candidate = path;
            }
            else
            {
                while (PathUtil.getRelativePath(candidate, path) == null)
                {
                    candidate = candidate.getParent();
                    if (candidate == null)
                    {
                        return null;
                    }
                }
            }
        }

        if (candidate == null)
        {
            return null;
        }

        return Files.isRegularFile(candidate) ? candidate.getParent() : candidate;
    }

    /**
     * Returns without doing anything when no project is found. Root URLs that fail to resolve are
     * left out of the map, so findLayout matches nothing under those roots; the resolving session
     * is disposed after all roots are tried.
     */
    public static void execute(final RepositoryContext2 context, final FileStateCache params, final Command command, final InitializationListener listener)
    {
        final Project2 project = findWorkingCopy(context, params);
        if (project == null)
        {
            return;
        }

        final Map baseUrls = new HashMap();
        if (!project.getRoots().isEmpty())
        {
            final SvnSession clientContext = createSession(project.getSettings(), context);
            for (final Object r: project.getRoots())
            {
                final Path repositoryRoot = (Path) r;
                try
                {
                    baseUrls.put(repositoryRoot, UrlUtil.resolveUrl(repositoryRoot, clientContext));
                }
                catch (SubversionException ignored)
                {
                }
            }
            clientContext.dispose();
        }

        final ShellCache cacheHolder = new ShellCache();

        final CommandHub environmentProvider = new CommandHub(cacheHolder, baseUrls, project.getSettings(), listener, context);

        // The configuration check runs before the command on every execution and uses the new
        // hub's dialog context.
        maybePromptConfigure(context, environmentProvider.getDialogContext());

        try
        {
            command.execute(params, environmentProvider, listener, project, log);
        }
        catch (SubversionException e)
        {
            // Only SubversionException is reported here, in a dialog titled with the generic name
            // Command; other exceptions propagate to the caller.
            environmentProvider.reportCommandFailure("Command", e, log, environmentProvider.getDialogContext());
        }
    }

    @Nullable
    private static Project2 findWorkingCopy(RepositoryContext2 context, FileStateCache params)
    {
        // The project is looked up once, by the common parent of the whole selection.
        Path firstPath = commonParent(params.getPaths());
        if (firstPath == null)
        {
            return null;
        }

        final ProjectFinder model = context.getTableModel();
        Project2 project = model.findProject(firstPath);
        if (project == null)
        {
            // Check for a single working copy using the repos root.
            Path reposRoot = null;
            // With no known project, Subversion is asked for the working-copy root of that path
            // and a project is created there. The path itself is used when the lookup fails or
            // returns null.
            SvnSession clientContext = SvnSession.createDefault();
            try
            {
                reposRoot = WcPathResolver.resolveRoot(firstPath, clientContext);
            }
            catch (SubversionException e)
            {
                // Ignored; falls back to the path itself.
            }
            finally
            {
                clientContext.dispose();
            }

            if (reposRoot == null)
            {
                reposRoot = firstPath;
            }

            project = model.createProject(reposRoot, context.getLocation());
        }

        return project;
    }

    private static void maybePromptConfigure(RepositoryContext2 context, ActionContext2 sink)
    {
        final ServerSettings config = context.getRepository();

        final long now = System.currentTimeMillis();
        // Exits when the check is switched off, or when the stored timestamp lies more than one
        // day (86,400,000 ms) ahead of now.
        if (!config.isCheckStatusCacheNeedsConfig() || config.getLastUpdated() > (now + (1000L * 60 * 60 * 24)))
        {
            // Fast exit.
            return;
        }

        // The timestamp is written before detection, so it is updated even when the detector is
        // unavailable or fails to read.
        config.setLastUpdated(now);

        final ProjectWatch detector = new ProjectWatch(context.getAppServices().getActionSettings().getRefreshSettings(), sink);
        if (!detector.isAvailable())
        {
            return;
        }

        final List suggestions;
        try
        {
            suggestions = detector.readRoots();
        }
        catch (IOException e)
        {
            log.warn(e.getMessage());
            return;
        }

        // Cleared once the roots are read, whether or not a prompt follows, so later calls take
        // the fast exit until the flag is set again.
        context.getRepository().setCheckStatusCacheNeedsConfig(false);

        // Prompts only when the detector returns an empty, non-null list; a null result or any
        // suggestions end here.
        if (suggestions == null || suggestions.size() > 0)
        {
            return;
        }

        ApplicationContext.runLater(new ConfigurePrompt(context));
    }

    private final Socket socket;
    private final CommandRegistry registry;
    private final RepositoryStateCache historyStore;
    private final DriveClassifier applicabilityResolver;
    private final InitializationLock initLock;
    private final RepositoryContext2 context;
    /**
     * Guards completeInitialization so that the lock is released only once per handler, even when
     * initialized() and the finally block both call it.
     */
    private boolean done;

    public CommandSocketHandler(Socket socket, CommandRegistry registry, RepositoryStateCache store, DriveClassifier applicabilityResolver, InitializationLock initLock, RepositoryContext2 context)
    {
        this.socket = socket;
        this.registry = registry;
        this.historyStore = store;
        this.applicabilityResolver = applicabilityResolver;
        this.initLock = initLock;
        this.context = context;
    }

    @Override
    public void initialized()
    {
        completeInitialization();
    }

    @Override
    protected void execute()
    {
        try
        {
            final InputStream input;
            final String command;

            try
            {
                input = socket.getInputStream();
                // The command is read from the raw stream; the following lines are read through
                // the BufferedReader created over that same stream.
                command = ServerClient.readLine(input);

                log.info("Received '" + command + "'.");
            }
            catch (IOException e)
            {
                this.socket.close();
                log.info("Unexpected end of socket input during command reading: " + e.getMessage());
                return;
            }

            final BufferedReader reader = new BufferedReader(new InputStreamReader(input));

            // Hands the reader and the socket output to a separate thread and returns before the
            // try whose finally closes the socket, so that thread keeps the connection.
            if ("get-states".equals(command))
            {
                context.getAppServices().getShellSettings().markOverlayIconUsage();

                final ServerStateThread thread = new ServerStateThread(reader, new OutputStreamWriter(socket.getOutputStream()), historyStore, applicabilityResolver, context.getExecutor());
                thread.start();

                return;
            }

            // From here on, every path stops the keep-alive writer and closes the socket in the
            // finally below.
            final KeepAliveWriter errorBuffer = KeepAliveWriter.start(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), context.getExecutor());
            try
            {
                // Control commands answer ok at once and run their action later through runLater,
                // so the reply does not wait for that action.
                if ("ping".equals(command))
                {
                    writeResponse(Collections.singletonList("ok"), errorBuffer);
                }
                else if ("exit".equals(command))
                {
                    writeResponse(Collections.singletonList("ok"), errorBuffer);
                    ApplicationContext.runLater(new Runnable()
                    {
                        public void run()
                        {
                            context.flushWorkingCopy();
                        }
                    });
                }
                else if ("open-repository-browser".equals(command))
                {
                    writeResponse(Collections.singletonList("ok"), errorBuffer);
                    ApplicationContext.runLater(new Runnable()
                    {
                        public void run()
                        {
                            context.reloadState();
                        }
                    });
                }
                else if ("open-transactions".equals(command))
                {
                    writeResponse(Collections.singletonList("ok"), errorBuffer);
                    ApplicationContext.runLater(new Runnable()
                    {
                        public void run()
                        {
                            context.refreshRepository();
                        }
                    });
                }
                else
                {
                    final List parameters;

                    try
                    {
                        // Parameters are the unescaped lines up to the first empty line or the end
                        // of the stream.
                        parameters = new ArrayList();
                        String line = reader.readLine();
                        while (line != null && line.length() > 0)
                        {
                            if (log.isTraceEnabled())
                            {
                                log.trace("In: " + line);
                            }

                            parameters.add(Escaping.unescape(line));

                            line = reader.readLine();
                        }
                    }
                    catch (IOException e)
                    {
                        // Returning here still stops the writer and closes the socket through the
                        // outer finally.
                        log.info("Unexpected end of socket input during params reading: " + e.getMessage());
                        return;
                    }

                    final FileStateCache params;

                    // Paths are filtered by the classifier with COMMANDS as the level; the
                    // resulting cache holds a lock that the finally below releases, whichever
                    // branch returns.
                    params = FileStateCache.forFilteredPaths(parameters, applicabilityResolver, Applicability.COMMANDS);
                    try
                    {
                        if ("open-frame".equals(command))
                        {
                            Path firstPath = params.getSinglePath();

                            final Path path;
                            // With no single path, or a versioned one, the frame opens at the
                            // common parent; an unversioned single path schedules a sync with
                            // null.
                            if (firstPath == null || params.getFileState(firstPath.toAbsolutePath()).isVersioned())
                            {
                                path = commonParent(params.getPaths());
                            }
                            else
                            {
                                path = null;
                            }

                            ApplicationContext.runLater(() -> context.scheduleSync(path));

                            writeResponse(Collections.singletonList("ok"), errorBuffer);
                            return;
                        }
                        else if ("get-commands".equals(command))
                        {
                            context.getAppServices().getShellSettings().markShellIntegrationQueryUsage();
                            // While a command holds the initialization lock, the menu request gets
                            // an empty answer instead of a built menu.
                            if (initLock.isLocked())
                            {
                                log.warn("Initialization lock set.");
                                writeResponse(Collections.emptyList(), errorBuffer);
                            }
                            else
                            {
                                writeResponse(registry.buildMenu(params), errorBuffer);
                            }
                            return;
                        }
                        else
                        {
                            final Command svnCommand = registry.findCommand(command);
                            if (svnCommand != null)
                            {
                                // The lock is taken before the command runs and released either
                                // when the command signals initialization through this handler or
                                // in the finally, whichever comes first; done turns the second
                                // call into a no-op.
                                context.getAppServices().getShellSettings().markShellIntegrationCommandUsage();

                                // Released again by completeInitialization().
                                initLock.lock();

                                try
                                {
                                    log.info("Executing '" + command + "'.");
                                    // Runs on this worker thread, with this handler as the
                                    // listener.
                                    execute(context, params, svnCommand, this);
                                }
                                finally
                                {
                                    log.debug("Finished execution of '" + command + "'.");
                                    completeInitialization();
                                }
                            }
                            else
                            {
                                // Unknown commands get no response lines; the finally closes the
                                // socket.
                                log.warn("Ignoring unknown command '" + command + "'.");
                                return;
                            }
                        }
                    }
                    finally
                    {
                        params.releaseLock();
                    }

                    // Reached only after a registered command has run, because open-frame,
                    // get-commands and unknown commands return earlier.
                    reader.close();
                }
            }
            finally
            {
                errorBuffer.stop();
                this.socket.close();
            }
        }
        catch (IOException e)
        {
            log.warn(e.getMessage());
        }
    }

    /**
     * Stops the keep-alive writer first so its output cannot mix into the response; null lines
     * produce only the terminating empty line. Closing the writer closes the socket's output
     * stream, so a connection can carry only one response.
     */
    private void writeResponse(List lines, KeepAliveWriter errorBuffer) throws IOException
    {
        errorBuffer.stop();

        final OutputStreamWriter w = new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8");
        try
        {
            if (lines != null)
            {
                for (final Object o: lines)
                {
                    final String line = (String) o;

                    if (log.isTraceEnabled())
                    {
                        log.trace("Out: " + line);
                    }

                    w.write(line);
                    w.write("\n");
                }
            }

            w.write("\n");
        }
        finally
        {
            w.close();
        }
    }

    /**
     * The check-and-set of done is synchronized but the unlock is not; only the caller that flips
     * done unlocks.
     */
    private void completeInitialization()
    {
        synchronized (this)
        {
            if (this.done)
            {
                return;
            }

            this.done = true;
        }

        this.initLock.unlock();
    }

    /**
     * Opens a session from a command state built without a dialog context; the caller must dispose
     * it.
     */
    @NotNull
    private static SvnSession createSession(ProjectSettings settings, RepositoryContext2 context)
    {
        final SvnSession clientContext = OutputWindow.buildCommandState(
            settings,
            null,
            context,
            null).openSession();

        return clientContext;
    }
}
