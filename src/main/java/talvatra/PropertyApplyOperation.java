package talvatra;

import java.util.Collection;
import java.util.Collections;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Sets the given properties on a working copy item, and on everything below it when recursive;
 * a property without a value is removed.
 */
final class PropertyApplyOperation implements CommandExecutor {
    @NotNull
    private final RepoPath2 target;
    @NotNull
    private final Collection properties;
    private final boolean recursive;
    private final boolean force;

    PropertyApplyOperation(@NotNull final RepoPath2 target, @NotNull final Collection properties, final boolean recursive, final boolean force) {
        this.target = target;
        this.properties = properties;
        this.recursive = recursive;
        this.force = force;
    }

    @Override
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ActionContext context, @NotNull final ActionProgress progress,
                              @NotNull final ErrorHandler handler, @NotNull final CancelToken cancelToken) throws SubversionException {
        CommandExecutor.log.info("Set properties on " + target);
        final SvnOperations operations = session.createSession();
        final Depth3 depth = recursive ? Depth3.INFINITY : Depth3.EMPTY;
        for (final Object element : properties) {
            CancellationException.check(cancelToken);
            final SvnProperty property = (SvnProperty) element;
            handler.setText(property.getName());
            operations.setProperty(Collections.singleton(target), property.getName(), property.getValueBytes(), depth, null, force);
        }
        progress.markWithKind(target, depth);
        return null;
    }
}
