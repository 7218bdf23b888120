package talvatra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.subversion.javahl.types.DiffOptions;
import org.jetbrains.annotations.NotNull;

/**
 * Writes the unified diff between the two locations of a request into a temporary patch file and
 * opens it with the program the system associates with patch files.
 */
final class DiffTask implements CommandBody {
    @NotNull
    private final PatchRequest request;

    /**
     * @param settings   the client settings of the session (the runner provides the session)
     * @param compare    the compare settings of the window
     * @param svnContext the Subversion environment the command runs in
     */
    DiffTask(@NotNull final PatchRequest request, @NotNull final SettingsProvider settings, @NotNull final CompareContext compare, @NotNull final SvnContext svnContext, @NotNull final ActionContext2 context) {
        this.request = request;
    }

    @Override
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ErrorHandler errorHandler, @NotNull final CancelToken cancelToken) {
        errorHandler.setText("Diff " + request.getFromLocation() + " with " + request.getToLocation());
        final Path patchFile;
        try {
            patchFile = TempFiles.createTempFile("diff", "r" + request.getFromRevision() + "-r" + request.getToRevision(), ".patch");
            try (OutputStream stream = Files.newOutputStream(patchFile)) {
                session.createSession(new ProgressNotifier(errorHandler, cancelToken)).diff(request.getFromLocation(), SvnOperations.toRevision(request.getFromRevision()), request.getToLocation(), SvnOperations.toRevision(request.getToRevision()), null, stream, request.getDepth(), null, false, false, false, false, false, false, new DiffOptions());
            }
        } catch (IOException ex) {
            throw new CacheException(ex);
        }
        return context -> ApplicationContext.openFile(patchFile.toString());
    }
}
