package talvatra;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.util.io.StreamSource2;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

/**
 * Action for editing path properties using the {@link PropertiesEditDialog2}. The working and base properties of the
 * target are read first, then the dialog is shown.
 */
final class ChangedPropertiesAction implements CommandBody {

    /**
     * Keyed by property name; one entry holds both the working and the base value of that
     * property, so the working and base reads share one map entry per name.
     */
    private final Map statusByPath = new HashMap();
    final Host context;
    final RepoPath2 target;

    private final PropertyModelHolder model;

    public ChangedPropertiesAction(@NotNull final RepoPath2 target, @NotNull final PropertyModelHolder model, @NotNull final Host context) {
        if (target == null) {
            throwNullArgument(0);
        }
        if (model == null) {
            throwNullArgument(1);
        }
        if (context == null) {
            throwNullArgument(2);
        }
        this.target = target;
        this.model = model;
        this.context = context;
    }

    @Override
    public TaskResult perform(final SvnSession session, final ErrorHandler errorHandler, final CancelToken cancelToken) {
        // Node info is read before the property reads and is handed to the dialog later, so it
        // reflects the state at the time the command ran.
        final NodeInfo s = UrlUtil.getNodeKind(target, session);
        // Working values are merged before base values. A property present only in base still gets
        // an entry, created by the base pass.
        loadWorkingStatus(session);
        loadBaseStatus(session);

        // The dialog is not opened here. It is opened by the returned result when that result is
        // run with an action context, after the reads above have completed.
        return actionContext -> launchProcess(s, actionContext);
    }

    /**
     * Retrieves working revision status of version-controlled properties.
     */
    private void loadWorkingStatus(final SvnSession session) {
        // A null second argument is passed through unchanged; the working revision gives the
        // current values and their change status.
        final List workingProperties = PropertyReader.readProperties(target, null, Revision.WORKING, session);
        mergeStatuses(workingProperties, false);
    }

    /**
     * Retrieves base revision status of version-controlled properties.
     */
    private void loadBaseStatus(final SvnSession session) {
        final List baseProperties = PropertyReader.readProperties(target, null, Revision.BASE, session);
        mergeStatuses(baseProperties, true);
    }

    /**
     * Merges working and base revisions of version-controlled properties into a common object per property name.
     *
     * @param statuses the status collection to merge, which may have been fetched from e.g. working and base revisions.
     * @param setBase whether the base values or working values should be updated using the statuses collection.
     */
    private void mergeStatuses(final List statuses, final boolean setBase) {
        // Entries are created on first sight of a name. A name repeated within one list overwrites
        // the value set earlier for it.
        final Iterator itProps = statuses.iterator();
        while (itProps.hasNext()) {
            final SvnProperty addedItem = (SvnProperty) itProps.next();
            final String propertyName = addedItem.getName();

            PropertyDraft md = (PropertyDraft) statusByPath.get(propertyName);
            if (md == null) {
                md = new PropertyDraft();
                md.setName(propertyName);
                statusByPath.put(propertyName, md);
            }

            if (setBase) {
                // Only the base value is touched here, so the status recorded by the working pass
                // is kept.
                md.setOldValue(addedItem.getValueBytes(), addedItem.isBinary());
            } else {
                // Sets the working value together with the status flag from the working read.
                md.setValue(addedItem.getValueBytes(), addedItem.isBinary());
            }
        }
    }

    /**
     * Runs when the returned result executes; it builds the dialog from the entries gathered by
     * both passes.
     */
    private void launchProcess(final NodeInfo nodeInfo, @NotNull final ActionContext2 actionContext) {
        if (actionContext == null) {
            throwNullArgument(3);
        }
        final Path path = target.toFilePath();
        // The file is opened lazily, only when the dialog asks for content. Subversion failures
        // are wrapped so callers see an IOException.
        final StreamSource2 pathProvider = () -> {
            try {
                return FileSystemUtils.openForReading(path);
            } catch (final CacheException e) {
                throw new IOException(e);
            }
        };

        // show properties edit dialog based upon the gathered information
        final PropertiesEditDialog2 worker = new PropertiesEditDialog2(
                target.getDisplayPath(), pathProvider, statusByPath.values(), nodeInfo,
                model, context.getRepository().isAvailable(), actionContext);
        // Saving runs as a separate task that reads the edited properties back from this dialog.
        worker.open(new SetPropertiesAction(this, worker));
    }

    /**
     * Maps the check index to the argument number used in the message. The constructor checks use
     * indexes 0 to 2; the action context check uses index 3.
     */
    private static void throwNullArgument(final int index) {
        final String argument;
        switch (index) {
            case 1:
            case 3:
                argument = "1";
                break;
            case 2:
                argument = "2";
                break;
            default:
                argument = "0";
                break;
        }
        final String message = String.format("Argument %s for @NotNull parameter must not be null", argument);
        throw new IllegalArgumentException(message);
    }

}
