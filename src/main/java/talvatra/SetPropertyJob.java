package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sets one property to a text value on the given working copy items; a null value removes it.
 */
final class SetPropertyJob implements CommandExecutor {

    @NotNull
    private final Set targets;
    @NotNull
    private final String name;
    @Nullable
    private final String value;
    private final boolean force;

    SetPropertyJob(@NotNull final Set targets, @NotNull final String name, @Nullable final String value, final boolean force) {
        this.targets = targets;
        this.name = name;
        this.value = value;
        this.force = force;
    }

    @Override
    public TaskResult perform(final SvnSession session, final ActionContext context, final ActionProgress progress, final ErrorHandler monitor, final CancelToken cancelToken) throws SubversionException {
        CommandExecutor.log.info("Set property " + name + " on " + targets);

        final SvnOperations ops = session.withOptions(context.wrap(monitor, cancelToken));
        // Only the items themselves are changed, not their children.
        ops.setProperty(targets, name, SvnProperty.encodeValue(value), Depth3.EMPTY, null, force);
        for (final RepoPath2 target : (Set<RepoPath2>) targets) {
            progress.markAdded(target);
        }
        return null;
    }
}
