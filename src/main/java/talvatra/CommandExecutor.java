package talvatra;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command that works on working copies or the repository, run off the UI thread by the command
 * queue of its window.
 */
public interface CommandExecutor {
    Logger2 log = LoggerFactory.getLogger("talvatra.command");

    /**
     * Runs the command.
     *
     * @param handler     receives the problems the command meets
     * @param cancelToken tells whether the user cancelled; the command stops early then
     * @return what the window does once the command has run; null for nothing
     */
    @Nullable
    TaskResult perform(@NotNull SvnSession session, @NotNull ActionContext context, @NotNull ActionProgress progress,
                       @NotNull ErrorHandler handler, @NotNull CancelToken cancelToken) throws SubversionException;
}
