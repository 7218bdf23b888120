package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Command that sets a property to one value on working copy paths, down to the given depth; a
 * null value deletes the property.
 */
public final class SetPropertyOperation implements CommandExecutor {
    @NotNull
    private final Set<RepoPath2> paths;
    @NotNull
    private final String name;
    @Nullable
    private final String value;
    @NotNull
    private final Depth3 depth;
    private final boolean force;

    /**
     * @param force    whether the value is set even where Subversion would refuse it (for example
     *                 svn:eol-style on a binary file)
     * @param unusedFlag not read by the command
     * @param source   the working copy the paths belong to; not read by the command
     */
    public SetPropertyOperation(@NotNull final Set<RepoPath2> paths, @NotNull final String name, @Nullable final String value, @NotNull final Depth3 depth,
                                final boolean force, final boolean unusedFlag, @Nullable final SourceUrl source) {
        this.paths = paths;
        this.name = name;
        this.value = value;
        this.depth = depth;
        this.force = force;
    }

    @Override
    @Nullable
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ActionContext context, @NotNull final ActionProgress progress,
                              @NotNull final ErrorHandler handler, @NotNull final CancelToken cancelToken) throws SubversionException {
        log.info("Setting property " + name + " on " + paths + " (depth=" + depth + ", force=" + force + ")");
        final SvnOperations operations = session.createSession(context.startOperation(handler, cancelToken));
        operations.setProperty(paths, name, SvnProperty.encodeValue(value), depth, null, force);
        // The paths are scanned again with all below them, whose states a property such as
        // svn:ignore changes.
        for (final RepoPath2 path : paths) {
            progress.markAdded(path);
        }
        context.onMessage("Finished");
        return null;
    }
}
