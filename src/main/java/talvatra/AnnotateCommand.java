package talvatra;

import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Annotates a working-copy file: the file's repository location, as its working copy records it,
 * is annotated from the revision asked for, and the result is shown in the log session's
 * annotate window.
 */
public final class AnnotateCommand extends StatusTask {
    /**
     * The states of the files that can be annotated: those the repository knows.
     */
    public static final Set FILE_TYPES = CollectionUtils.setOf(CollectionUtils.NORMAL, CollectionUtils.MODIFIED,
            CollectionUtils.MISSING, CollectionUtils.CONFLICTED);

    @NotNull
    private final RepoPath2 path;
    @NotNull
    private final RevisionSpec revision;
    private final boolean force;
    private final boolean blameAllRevisions;
    @NotNull
    private final LogSession2 session;

    public AnnotateCommand(@NotNull final RepoPath2 path, @NotNull final RevisionSpec revision, final boolean force,
                           final boolean blameAllRevisions, @NotNull final LogSession2 session, @NotNull final ActionContext2 errorSink) {
        super(session.getReporter().createSvnEnvironment(), errorSink);
        this.path = path;
        this.revision = revision;
        this.force = force;
        this.blameAllRevisions = blameAllRevisions;
        this.session = session;
    }

    @Override
    @Nullable
    protected TaskResult execute(@NotNull final SvnSession svn, @NotNull final ErrorHandler progress, @NotNull final CancelToken cancelToken)
            throws ClientException {
        final Info info = svn.createSession().getInfo(path);
        final PegRevision target = PegRevision.of(SvnUrl.parseNormalized(info.getUrl()), info.getRev());
        return AnnotateTask.annotate(target, revision, force, blameAllRevisions, svn, session, progress, cancelToken,
                getActionContext(), session.getRevisionResolver());
    }
}
