package talvatra;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Sets the given properties on a working copy item: property values, or the rows of a properties
 * dialog, of which only the changed ones when changedOnly (a renamed row stands as a removed and an
 * added one); a property without a value is removed.
 */
final class PropertyApplyOperation implements CommandExecutor {
    @NotNull
    private final RepoPath2 target;
    @NotNull
    private final Collection properties;
    private final boolean changedOnly;
    private final boolean force;

    PropertyApplyOperation(@NotNull final RepoPath2 target, @NotNull final Collection properties, final boolean changedOnly, final boolean force) {
        this.target = target;
        this.properties = properties;
        this.changedOnly = changedOnly;
        this.force = force;
    }

    @Override
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ActionContext context, @NotNull final ActionProgress progress,
                              @NotNull final ErrorHandler handler, @NotNull final CancelToken cancelToken) throws SubversionException {
        CommandExecutor.log.info("Set properties on " + target);
        final SvnOperations operations = session.createSession();
        final Depth3 depth = Depth3.EMPTY;
        for (final Object element : properties) {
            CancellationException.check(cancelToken);
            if (element instanceof PropertyDraft draft && changedOnly && Arrays.equals(draft.getOldBinaryValue(), draft.getBinaryValue())) {
                continue;
            }
            final SvnProperty property = element instanceof PropertyDraft draft
                    ? SvnProperty.createFlagged(draft.getName(), draft.getBinaryValue(), draft.isBinary()) : (SvnProperty) element;
            handler.setText(property.getName());
            operations.setProperty(Collections.singleton(target), property.getName(), property.getValueBytes(), depth, null, force);
        }
        progress.markWithKind(target, depth);
        return null;
    }
}
