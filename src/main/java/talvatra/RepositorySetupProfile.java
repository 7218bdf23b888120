package talvatra;

import java.util.concurrent.Executor;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action to set up a new local repository.
 */
public final class RepositorySetupProfile extends AbstractSelectionAction2 {

	final RepositoryContext clientOptions;
	final Host callbacks;
	final ProjectTreeView authenticator;
	private final ActionContext2 settings;
	private final RepositoryConfiguration config;
	private final Executor executor;

	/**
	 * Creates a local repository setup action.
	 * @param listModel      selections
	 * @param clientOptions      client options
	 * @param callbacks      callbacks
	 * @param authenticator authenticator
	 * @param settings   access to action settings
	 * @param config   repository configuration
	 * @param executor    executor
	 */
	public RepositorySetupProfile(@NotNull SelectionModel listModel, RepositoryContext clientOptions, Host callbacks,
			ProjectTreeView authenticator, ActionContext2 settings, RepositoryConfiguration config, Executor executor) {
		// Fields are assigned before updateState(), since the base initialization may read them.
		super(listModel);
		this.clientOptions = clientOptions;
		this.callbacks = callbacks;
		this.authenticator = authenticator;
		this.settings = settings;
		this.config = config;
		this.executor = executor;
		updateState();
	}

	protected void execute(@NotNull SelectionModel listModel) {
		// A new page is created on each execution, so no entered state carries over between runs.
		final RepositorySetupPage selectProfile = new RepositorySetupPage(config, executor, settings);
		// Follow-up work after the dialog closes is left to the listener, which holds both this
		// action and the page.
		selectProfile.open(new RepositorySetupListener(this, selectProfile));
	}

	@Nullable
	private SvnUrl getRepositoryUrl(@NotNull RepositorySetupPage selectProfile) {
		try {
			return SvnUrl.fromPath(selectProfile.getRepositoryPath());
		} catch (CacheException ignore) {
			return null;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void execute(@NotNull Object listModel) {
		// The argument must be a SelectionModel; any other type throws ClassCastException.
		execute((SelectionModel) listModel);
	}

}
