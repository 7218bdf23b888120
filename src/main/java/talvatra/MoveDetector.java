/*
 * Action that starts move detection for the current selection; create returns null unless the
 * host's repository is available. A property-style selection runs detection on its single node
 * with directory expansion on and the descend setting taken from the context. An item selection
 * runs it on all items with both flags off. Either way a MoveAnalysisTask is built with a fresh
 * MoveDetectionDispatcher for the results and run through SimpleCommandRunner on the root
 * provider.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MoveDetector extends AbstractRootedAction {
	private final Executor executor;
	private final ResultSink statusCache;
	private final SvnEnvironmentFactory revisionSource;
	private final FrameFactory pathLocks;
	private final Application fileFilter;
	private final MoveDetectionContext moveContext;

	@Nullable
	public static MoveDetector create(
			@NotNull final SelectionModel context,
			@NotNull final MoveDetectionContext moveContext,
			@NotNull final ResultSink statusCache,
			@NotNull final SvnEnvironmentFactory revisionSource,
			@NotNull final FrameFactory pathLocks,
			final Application fileFilter,
			@NotNull Executor executor, @NotNull final Host host) {
		if (!host.getRepository().isAvailable()) {
			return null;
		}
		return new MoveDetector(context, moveContext, statusCache, revisionSource, pathLocks, fileFilter, executor, host);
	}

	private MoveDetector(
			@NotNull final SelectionModel model,
			@NotNull final MoveDetectionContext moveContext,
			@NotNull final ResultSink statusCache,
			@NotNull final SvnEnvironmentFactory revisionSource,
			@NotNull final FrameFactory pathLocks,
			final Application fileFilter,
			@NotNull Executor executor, @NotNull final Host host) {
		super(model, host);
		this.statusCache = statusCache;
		this.revisionSource = revisionSource;
		this.pathLocks = pathLocks;
		this.moveContext = moveContext;
		this.fileFilter = fileFilter;
		this.executor = executor;
		// Called only after every field is assigned, so it runs against a fully set up action.
		updateState();
	}

	@Override
	protected boolean acceptsSelection(ItemList items, SelectionSet selection) {
		// Accepts item lists holding all keys in FileComparison.IGNORED_PROPERTIES, or a selection
		// that isSingleVersioned(true) reports as a single versioned node.
		return items.containsAllKeys(FileComparison.IGNORED_PROPERTIES)
			   || selection.isSingleVersioned(true);
	}

	@Override
	protected void performOnProperty(final SelectionModel context, final SelectionSet selection) {
		final FileNode target = selection.single();
		// A mutable HashSet copy is passed rather than the singleton itself.
		runDetection(new HashSet(Collections.singleton(target)), moveContext.getSettings().getDescendIntoUnversioned(), true);
	}

	@Override
	protected void performOnItem(final SelectionModel context, final ItemList selection) {
		runDetection(new HashSet(selection.getItems()), false, false);
	}

	private void runDetection(Set roots, boolean descendIntoUnversioned, final boolean allowUnversioned) {
		// By position, allowUnversioned becomes the task's includeDirectories and
		// descendIntoUnversioned becomes its ignoreExternals flag.
		final MoveAnalysisTask task = new MoveAnalysisTask(
				roots,
				allowUnversioned,
				new MoveDetectionDispatcher(moveContext.getRepositoryContext(), statusCache, revisionSource, pathLocks, fileFilter, executor, rootProvider),
				moveContext.getIoContext(),
				descendIntoUnversioned
		);
		SimpleCommandRunner.execute(rootProvider, task);
	}
}
