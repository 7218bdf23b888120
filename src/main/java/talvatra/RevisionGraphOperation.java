/*
 * Builds a revision graph for a peg revision. perform first chooses which URL to graph, then
 * derives a start URL from the repository root of the peg URL's layout. It hands all graph
 * construction to OriginGraphBuilder.createRevisionGraph, together with the session, error
 * handler, cancel token and the log cache of the supplied LogSession2.
 */
package talvatra;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionGraphOperation implements CommandBody {

	/**
	 * These are aliases of the kind sets defined in LogOperation, and RevisionGraphCommand reads
	 * them to decide whether the command is visible.
	 */
	public static final Set allowedKinds = LogOperation.REQUIRED_KINDS;
	public static final Set allowedModes = LogOperation.OPTIONAL_KINDS;

	private final PegRevision revisionTarget;
	private final RepoPath2 target;

	/**
	 * Fallback location if the target's URL does not match the revision target.
	 */
	private final SvnUrl pegLocation;

	private final boolean showDead;
	private final GraphHandler options;
	private final ActionContext2 context;
	private final LogSession2 graphModel;

	public RevisionGraphOperation(
			@NotNull PegRevision revisionTarget,
			@NotNull RepoPath2 target,
			@Nullable SvnUrl pegLocation,
			boolean showDead,
			@NotNull GraphHandler options,
			@NotNull ActionContext2 context,
			LogSession2 graphModel) {
		this.revisionTarget = revisionTarget;
		this.target = target;
		this.pegLocation = pegLocation;
		this.showDead = showDead;
		this.options = options;
		this.context = context;
		this.graphModel = graphModel;
	}

	/**
	 * Builds the revision graph for the revision target.
	 *
	 * @param session      the subversion session.
	 * @param errorHandler the error handler.
	 * @param cancelToken  the cancel token.
	 * @return the task result.
	 */
	@Override
	public TaskResult perform(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
		RevisionGraph.logger.info("Revision graph for " + revisionTarget);

		final Long revision = revisionTarget.getRevision();
		final SvnUrl targetUrl = UrlUtil.getUrl(target.toFilePath(), session);
		// The working-copy URL is used only when it resolves and contains the peg URL. Otherwise
		// the fallback pegLocation is taken, and that value may be null.
		final SvnUrl url = targetUrl != null && targetUrl.contains(revisionTarget.getUrl()) ? targetUrl : pegLocation;
		// This local variable shadows the field, so from here on revisionTarget means the peg URL,
		// paired with the revision read above.
		final SvnUrl revisionTarget = this.revisionTarget.getUrl();
		final SvnUrl start = getStart(url, revisionTarget);

		return OriginGraphBuilder.createRevisionGraph(PegRevision.of(revisionTarget, revision), pegLocation, url, start, showDead, options, graphModel, context, session, errorHandler, cancelToken, graphModel.getLogCache());
	}

	private SvnUrl getStart(SvnUrl target, SvnUrl pegTarget) {
		final NodeIndex logResolver = graphModel.getRepositoryInfo();
		// The layout found for the peg URL supplies the root URL that the chosen target is
		// resolved against in LogRetriever.resolveTarget.
		final SvnUrl rootUrl = logResolver.findLayout(pegTarget, true).getRoot();
		return LogRetriever.resolveTarget(target, rootUrl);
	}
}
