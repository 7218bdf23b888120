/*
 * Receives detected candidates and defers all UI work through ApplicationContext.runLater. An
 * empty set shows a no-moves message; otherwise a SmartMoveDialog is opened with the candidates
 * and the injected collaborators. The dialog's follow-up task reads the package-visible taskRunner
 * field to apply the chosen moves.
 */
package talvatra;

import com.miratra.sc.application.Application;
import java.util.Set;
import java.util.concurrent.Executor;

public final class MoveDetectionDispatcher implements MoveResultSink {
	private final CompareContext repositoryContext;
	private final ResultSink settings;
	private final SvnEnvironmentFactory pathFilter;
	private final FrameFactory cacheProvider;
	private final Application fileFilter;
	private final Executor executor;
	/**
	 * Package-visible so that MoveDetectionUiTask can run the apply command through the same host.
	 */
	final Host taskRunner;

	public MoveDetectionDispatcher(CompareContext repositoryContext, ResultSink settings, SvnEnvironmentFactory pathFilter, FrameFactory cacheProvider, Application fileFilter, Executor executor, Host taskRunner) {
		this.repositoryContext = repositoryContext;
		this.settings = settings;
		this.pathFilter = pathFilter;
		this.cacheProvider = cacheProvider;
		this.fileFilter = fileFilter;
		this.executor = executor;
		this.taskRunner = taskRunner;
	}

	@Override
	public void accept(Set moveCandidates) {
		// The set is captured without copying and is read only when the deferred code runs, as is
		// the action context fetched below.
		ApplicationContext.runLater(() -> {
			ActionContext2 actionContext = taskRunner.getActionContext();
			if (moveCandidates.isEmpty()) {
				Dialogs.showMessage(null, MoveDetectionTexts.getRawTitle(), MoveDetectionTexts.getNoMovesMessage(), MoveDetectionTexts.getNoCandidatesMessage(), false, actionContext);
			} else {
				final SmartMoveDialog dialog = new SmartMoveDialog(moveCandidates, repositoryContext, settings, pathFilter, cacheProvider, fileFilter, executor, actionContext);
				dialog.open(new MoveDetectionUiTask(this, dialog));
			}
		});
	}
}
