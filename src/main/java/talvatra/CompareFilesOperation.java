package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.application.Application;
import com.miratra.util.io.PathStreamSource;

/**
 * Compares two working copy files in a compare window; the right one can be edited and saved.
 * Files with the same content are only reported.
 */
public final class CompareFilesOperation implements CommandBody {
    @NotNull
    private final RepoPath2 left;
    @NotNull
    private final RepoPath2 right;
    @NotNull
    private final CompareContext compareContext;
    @NotNull
    private final ActionContext2 actionContext;
    @NotNull
    private final FrameFactory frameFactory;
    @NotNull
    private final Application application;

    /**
     * @param environmentFactory the Subversion environment of the files (the runner provides the
     *                           session)
     */
    public CompareFilesOperation(@NotNull final RepoPath2 left, @NotNull final RepoPath2 right,
                                 @NotNull final CompareContext compareContext, @NotNull final SvnEnvironmentFactory environmentFactory,
                                 @NotNull final ActionContext2 actionContext, @NotNull final FrameFactory frameFactory,
                                 @NotNull final Application application) {
        this.left = left;
        this.right = right;
        this.compareContext = compareContext;
        this.actionContext = actionContext;
        this.frameFactory = frameFactory;
        this.application = application;
    }

    @Override
    public TaskResult perform(@NotNull final SvnSession session, @NotNull final ErrorHandler errorHandler,
                              @NotNull final CancelToken cancelToken) {
        final boolean ignoreBinaryMimeType = compareContext.getPristineStore().getIgnoreBinaryMimeType();
        final CompareSource leftSource = createSource(left, session, ignoreBinaryMimeType);
        final CompareSource rightSource = createSource(right, session, ignoreBinaryMimeType);
        if (!QuickCompare.compareFiles(leftSource, rightSource, left.getDisplayPath(), right.getDisplayPath(), compareContext,
                                       compareContext.getPreferences4(), frameFactory, actionContext)) {
            return null;
        }

        final EncodedIoFactory ioFactory = compareContext.getEnvironmentFactory();
        final EncodedIo leftIo = ioFactory.create(leftSource.getEncoding());
        final EncodedIo rightIo = ioFactory.create(rightSource.getEncoding());
        final CompareSide leftSide = new CompareSide(left.getDisplayPath(), leftSource.getFile(), leftIo, null,
                                                     leftSource.getTextFlag(), left.getName());
        final CompareSide rightSide = new CompareSide(right.getDisplayPath(), rightSource.getFile(), rightIo,
                                                      new ContentSaver(right, rightIo, Callbacks.NO_OP),
                                                      rightSource.getTextFlag(), right.getName());
        return context -> FileCompareJob.start(left.getDisplayPath(), leftSide, rightSide, compareContext, application);
    }

    @NotNull
    private static CompareSource createSource(@NotNull final RepoPath2 node, @NotNull final SvnSession session,
                                              final boolean ignoreBinaryMimeType) {
        final Path file = node.toFilePath();
        return CompareSource.create(new PathStreamSource(file), null, null, file,
                                    CompareSource.readTextFlag(node, session, ignoreBinaryMimeType));
    }
}
