/*
 * Forwards busy changes from a tree update task to a BooleanCallback. While model.isBusy() is
 * false, it also passes them on to the browser's file display.
 */
package talvatra;

import java.util.concurrent.Executor;

class BrowserStateTracker extends TreeUpdateTask
{
	final RepositoryBrowserPresenter presenter;
	final BooleanCallback view;

	BrowserStateTracker(RepositoryBrowserPresenter presenter, Executor executor, ViewHost viewHost, BooleanCallback callback)
	{
		super(executor, viewHost);
		this.presenter = presenter;

		view = callback;
	}

	@Override
	public void setBusy(boolean busy)
	{
		// The callback gets the inverse, so setBusy(true) sends false.
		view.onStateChanged(!busy);
		if (!presenter.model.isBusy())
			presenter.model.setShowFiles(busy);
	}
}
