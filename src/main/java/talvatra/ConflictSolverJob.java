package talvatra;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.sc.application.Application;
import com.miratra.util.io.EncodingOptions;
import com.miratra.util.io.OptionsHolder;
import com.miratra.util.io.PathStreamSource;
import com.miratra.util.io.StreamEncoder;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the conflict solver for one conflicted file: the built-in compare window shows the
 * incoming (theirs) text beside the working file with its conflict markers, which can be edited
 * and saved there.
 */
public final class ConflictSolverJob implements CommandBody {
    @NotNull
    private final Path path;
    @NotNull
    private final ConflictSolverContext solverContext;
    private final Application application;

    public ConflictSolverJob(@NotNull final RepoPath2 path, @NotNull final CommandEnvironment environment, final ContextProvider statusSource,
                             @NotNull final ConflictSolverContext solverContext, @NotNull final ActionContext2 actionContext, final Application application) {
        this(path.toFilePath(), environment, statusSource, solverContext, actionContext, application);
    }

    public ConflictSolverJob(@NotNull final Path path, @NotNull final CommandEnvironment environment, final ContextProvider statusSource,
                             @NotNull final ConflictSolverContext solverContext, @NotNull final ActionContext2 actionContext, final Application application) {
        this.path = path;
        this.solverContext = solverContext;
        this.application = application;
    }

    @Override
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ErrorHandler errorHandler, @NotNull final CancelToken cancelToken) {
        errorHandler.setText(ConflictSolverTexts.getTitle());
        final ConflictInfo conflict = UrlUtil.getConflictState(path, session);
        if (conflict == null || !conflict.hasTextConflict() || conflict.getTheirPath() == null) {
            return context -> Dialogs.showMessage(null, ConflictSolverTexts.getTitle(), "'" + path + "' has no text conflict.", null, false, context);
        }

        final CompareContext compareContext = solverContext.getFrameFactory();
        final EncodedIo io = compareContext.getEnvironmentFactory().create(null);
        final String name = path.getFileName().toString();
        final Path theirPath = conflict.getTheirPath();
        final CompareSide theirSide = new CompareSide("Theirs: " + theirPath.getFileName(), new PathStreamSource(theirPath), io, null, null, name);
        final CompareSide workingSide = new CompareSide("Working file: " + name, new PathStreamSource(path), io, new WorkingFileWriter(path, io), null, name);
        return context -> FileCompareJob.start(path.toString(), theirSide, workingSide, compareContext, application);
    }

    /**
     * Writes the solved text back to the working file and lets the views refresh it.
     */
    private static final class WorkingFileWriter implements ContentWriter {
        private final Path file;
        private final OptionsHolder encoder;

        WorkingFileWriter(@NotNull final Path file, @NotNull final OptionsHolder encoder) {
            this.file = file;
            this.encoder = encoder;
        }

        @Override
        public StreamEncoder getEncoder() {
            return encoder;
        }

        @Override
        public void write(@NotNull final ContentModel doc, @NotNull final EncodingOptions lineEnding) throws IOException {
            try (Writer writer = new BufferedWriter(encoder.wrap(Files.newOutputStream(file)))) {
                ModelWriter.write(doc, writer, lineEnding);
            } finally {
                RefreshController.notifyFileChanged(file, Depth3.FILES);
                RefreshController.refreshAll();
            }
        }
    }
}
