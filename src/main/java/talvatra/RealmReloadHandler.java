package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Action to reload the owner's model.
 */
final class RealmReloadHandler extends AbstractProgressTask {

	private final RepositoryBrowserWindow owner;

	/**
	 * Create a new reload action.
	 *
	 * @param owner owner
	 */
	public RealmReloadHandler(@NotNull RepositoryBrowserWindow owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	protected void execute() {
		// Calls the owner's reload without any other handling.
		owner.openRepository();
	}

}
