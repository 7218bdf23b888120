package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Scans the status of a directory that is shown in the tree but not scanned yet, and hands the
 * collected states to the listener.
 */
final class OpenPropertiesTask extends StatusTask {

    @NotNull
    private final RepositoryRoot root;
    @NotNull
    private final RepoPath2 path;
    @NotNull
    private final ResultListener listener;

    OpenPropertiesTask(@NotNull SvnContext env, @NotNull ActionContext2 context, @NotNull RepositoryRoot root, @NotNull RepoPath2 path, @NotNull ResultListener listener) {
        super(env, context);
        this.root = root;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected TaskResult execute(final SvnSession svn, final ErrorHandler errorHandler, final CancelToken cancelToken) {
        final StatusCollector2 collector = new StatusCollector2();
        final List changedPaths = new ArrayList();
        final List exceptions = new ArrayList();
        // Subversion failures are reported afterwards, so the states found so far still arrive.
        root.collectStatus(new PathList(Collections.singletonList(path.toFilePath())), svn, null, collector, changedPaths, exceptions);
        for (final Object exception : exceptions) {
            ErrorReporter.report((SubversionException) exception);
        }
        listener.onAdded(collector);
        // The result reaches the tree through the listener only.
        return null;
    }
}
