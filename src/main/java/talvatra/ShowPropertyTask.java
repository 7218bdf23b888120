package talvatra;

import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;

/**
 * Reads the working properties of the selected paths and shows them in a message.
 */
public final class ShowPropertyTask implements CommandBody {
    @NotNull
    private final List paths;

    /**
     * @param paths the {@link RepoPath2}s to show the properties of
     * @param host  the project window of the paths (the runner provides the session)
     */
    public ShowPropertyTask(@NotNull final List paths, @NotNull final Host host) {
        this.paths = paths;
    }

    @Override
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ErrorHandler errorHandler,
                              @NotNull final CancelToken cancelToken) {
        final StringBuilder text = new StringBuilder();
        for (final Object o : paths) {
            CancellationException.check(cancelToken);
            final RepoPath2 path = (RepoPath2) o;
            errorHandler.setText(path.getDisplayPath());
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(path.getDisplayPath()).append(":\n");
            final List properties = PropertyReader.readProperties(path, null, Revision.WORKING, session);
            if (properties.isEmpty()) {
                text.append("  (no properties)\n");
            }
            for (final Object p : properties) {
                final SvnProperty property = (SvnProperty) p;
                text.append("  ").append(property.getName()).append(" = ").append(property.getValueText()).append('\n');
            }
        }
        return context -> Dialogs.showMessage(null, "Properties", text.toString(), null, false, context);
    }
}
