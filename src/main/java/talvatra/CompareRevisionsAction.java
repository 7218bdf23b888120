/*
 * Compare command that sets a past revision of a path against the file at sourceInfo's path.
 * openCompare creates a temp file named from the revision and path, then submits the action to the
 * sink. The left side is checked out into that temp file, and the right side is read from
 * sourceInfo with its properties. Titles label the left side with the repository label and
 * revision, and the right side as HEAD. The binary-MIME ignore option, read once from the session
 * environment, feeds the right side's text flag.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;

import com.miratra.util.io.OptionsHolder;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

final class CompareRevisionsAction extends CompareCommand {

    private final PathRevision revision;
    private final Path comparePath;
    private final RepoPath2 sourceInfo;
    private final IgnoreBinaryMimeOptions settings;

    public static void openCompare(PathRevision revision, RepoPath2 sourceInfo, ResultSink sink, ActionContext2 actionContext, LogSession2 logSession, SvnContext context) throws IOException {
        // The temp name is built from "compare", "r" plus the revision (revision 42 gives "r42")
        // and the revision's path. If this throws IOException, nothing is submitted.
        Path path = TempFiles.createTempFile("compare", "r" + revision.getRevision(), revision.getPath().getPath());
        sink.submit(new CompareRevisionsAction(actionContext, revision, path, sourceInfo, logSession, context));
    }

    private CompareRevisionsAction(
            ActionContext2 actionContext,
            PathRevision revision,
            Path comparePath,
            RepoPath2 sourceInfo,
            LogSession2 logSession,
            SvnContext context) {
        // The session environment is cast to CompareContext, so an environment of another type
        // fails here with ClassCastException.
        super(
                createDescriptor(sourceInfo, revision, logSession),
                (CompareContext) logSession.getEnvironment(),
                context,
                logSession.getFetcher(),
                logSession.getLocation(),
                logSession.getExecutor(),
                actionContext);

        this.revision = revision;
        this.comparePath = comparePath;
        this.sourceInfo = sourceInfo;
        // Kept so that loadRight can pass the ignore-binary MIME type into readTextFlag.
        settings = logSession.getEnvironment().getIgnoreBinaryMimeOptions();
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions from checkoutSource leave without a throws
     * clause.
     */
    @Override
    @NotNull
    @SneakyThrows
    protected CompareSource loadLeft(
            SvnSession session,
            ErrorHandler handler) {
        CompareSource source = checkoutSource(revision, comparePath, true, session, handler);

        return source;
    }

    @Override
    @NotNull
    protected CompareSource loadRight(
            SvnSession session,
            ErrorHandler handler) {
        Path path = sourceInfo.toFilePath();
        // The same opened content is passed as both the first and third argument of create, with a
        // separately created property-aware file between them.
        Delegate content = PropertyAwareFile.open(sourceInfo, getSvnContext());

        CompareSource source = CompareSource.create(
                content,
                PropertyAwareFile.create(sourceInfo, getSvnContext()),
                content,
                path,
                CompareSource.readTextFlag(sourceInfo, session, settings.getIgnoreBinaryMimeType()));

        return source;
    }

    @Override
    protected ContentSaver createSideState(OptionsHolder options) {
        return new ContentSaver(sourceInfo, options, Runnables.EMPTY);
    }

    private static CompareTitles createDescriptor(
            RepoPath2 sourceInfo,
            PathRevision revision,
            LogSession2 logSession) {
        String title = sourceInfo.getDisplayPath();
        String name = revision.getPath().getPath();
        String subtitle = sourceInfo.getName();
        // For a repository label X and revision 42, the left label reads "X (42)"; the right title
        // is the source name followed by " (HEAD)".
        String label = logSession.getRepositoryLocation().formatLabel(revision.getPath()) + " (" + revision.getRevision() + ")";
        String headTitle = sourceInfo.getName() + " (HEAD)";

        return new CompareTitles(title, name, subtitle, label, headTitle);
    }

}
