package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Collections;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

/**
 * Sets the given properties on a working copy item, and on everything below it when recursive; a
 * property without a value is removed. The rows of a properties dialog (PropertyDraft) are all the
 * properties of its one item: they are set on the item alone, and a working property of the item
 * that no row holds any more (deleted, or renamed away) is removed.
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
        final List<SvnProperty> values = new ArrayList<>();
        final Set<String> rows = new HashSet<>();
        // No rows at all are a dialog whose rows were all deleted.
        final boolean dialogRows = properties.stream().allMatch(element -> element instanceof PropertyDraft);
        for (final Object element : properties) {
            if (element instanceof PropertyDraft draft) {
                values.add(SvnProperty.createFlagged(draft.getName(), draft.getBinaryValue(), draft.isBinary()));
                if (draft.getBinaryValue() != null) {
                    rows.add(draft.getName());
                }
            } else {
                values.add((SvnProperty) element);
            }
        }
        if (dialogRows) {
            for (final Object element : PropertyEditor.getProperties(target, Revision.WORKING, session)) {
                final SvnProperty property = (SvnProperty) element;
                if (!rows.contains(property.getName())) {
                    values.add(SvnProperty.createFlagged(property.getName(), null, false));
                }
            }
        }
        final Depth3 depth = recursive && !dialogRows ? Depth3.INFINITY : Depth3.EMPTY;
        for (final SvnProperty property : values) {
            CancellationException.check(cancelToken);
            handler.setText(property.getName());
            operations.setProperty(Collections.singleton(target), property.getName(), property.getValueBytes(), depth, null, force);
        }
        progress.markWithKind(target, depth);
        return null;
    }
}
