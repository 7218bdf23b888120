package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The work of a Subversion command, run off the UI thread with the session it needs.
 */
public interface CommandBody {
    Logger2 LOGGER = LoggerFactory.getLogger("talvatra.command");

    /**
     * Runs the command; it reports problems to the error handler and stops early once the token is
     * cancelled.
     */
    TaskResult perform(@NotNull SvnSession session, @NotNull ErrorHandler errorHandler, @NotNull CancelToken cancelToken);
}
