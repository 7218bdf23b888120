/*
 * Collects a state for each repository path reached from the given nodes. A file contributes its
 * own file state. A directory is expanded through a recursive status scan, but only when
 * includeDirectories is set. The collected map is split by two filters into sources and targets,
 * MoveDetector2 matches them, and the resulting candidate set goes to the result sink while
 * perform itself returns null.
 */
package talvatra;

import com.miratra.util.io.ReaderFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class MoveAnalysisTask implements CommandBody {
	private final Set moveEntries;

	private final boolean includeDirectories;
	private final MoveResultSink resultSink;
	private final ReaderFactory fileSystem;
	private final boolean ignoreExternals;

	public MoveAnalysisTask(Set moveEntries,
							boolean includeDirectories,
							MoveResultSink resultSink,
							ReaderFactory fileSystem,
							boolean ignoreExternals)
	{
		this.moveEntries = moveEntries;
		this.includeDirectories = includeDirectories;
		this.resultSink = resultSink;
		this.fileSystem = fileSystem;
		this.ignoreExternals = ignoreExternals;
	}

	@Override
	public TaskResult perform(SvnSession session, ErrorHandler errorHandler, CancelToken cancelToken) {
		// Cancellation is checked once here before any work; later checks rely on the calls that
		// receive the token.
		CancellationException.checkCancelled(cancelToken, true);
		final Map allStates = collectEntries(session, cancelToken);
		final Set sources = NodeFactory.select(allStates, CollectionUtils.SOURCE_FILTER);
		final Set targets = NodeFactory.select(allStates, CollectionUtils.TARGET_FILTER);
		final MoveDetector2 detector = new MoveDetector2(session, fileSystem);
		final Set moveCandidates = detector.detectMoves(sources, targets, errorHandler, cancelToken);

		resultSink.accept(moveCandidates);

		return null;
	}

	private Map collectEntries(SvnSession session, CancelToken cancelToken) {
		final Map allStates = new HashMap();

		// Entries are raw objects cast to FileNode, so any other element type fails with
		// ClassCastException; non-file nodes are skipped entirely when includeDirectories is
		// false.
		for (Object moveEntry : moveEntries) {
			FileNode node = (FileNode) moveEntry;
			if (node.isFile()) {
				final FileNode2 file = (FileNode2) node;
				allStates.put(node.getRepoPath(), file.getFileState());
			} else if (includeDirectories) {
				// Later puts overwrite earlier ones, so a path reached both as a selected file and
				// inside a scanned directory keeps whichever state was stored last.
				final Map states = SvnStatusCollector.statusMapOf(node.getRepoPath(), Depth3.INFINITY, ignoreExternals, session, cancelToken);
				for (Object o : states.keySet()) {
					final RepoPath2 entry = (RepoPath2) o;
					DirStatus status = (DirStatus) states.get(entry);
					allStates.put(entry, CollectionUtils.kindOf(status));
				}
			}
		}
		return allStates;
	}
}
