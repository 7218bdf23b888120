/*
 * Routes tasks from the model into the presenter's TreeUpdateTask through start; perform does
 * nothing here.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class PresenterCallback implements SelectionHandler2
{
	final RepositoryBrowserPresenter presenter;

	PresenterCallback(RepositoryBrowserPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void submit(@NotNull Task task)
	{
		// Reads presenter.state at submit time, so the state must be assigned before the first
		// task arrives.
		presenter.state.start(task);
	}

	@Override
	public void perform()
	{
	}
}
