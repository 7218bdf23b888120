/*
 * Wraps each submitted task so that its UI result also reacts to the browser's selection, then
 * hands the wrapped task to the SelectionHandler2.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ModelCallbackAdapter implements ResultSink
{
	final RepositoryBrowserModel model;
	final SelectionHandler2 callback;

	ModelCallbackAdapter(RepositoryBrowserModel model, SelectionHandler2 callback)
	{
		this.model = model;
		this.callback = callback;
	}

	@Override
	public void submit(@NotNull final Task task)
	{
		callback.submit((u, r) ->
		{
			TaskResult result = task.run(u, r);
			CancellationException.check(r);

			// The selection is read after the task runs and is captured; when there is none, no UI
			// step is returned.
			Selection selection = model.session.getSelection();
			if (selection == null)
				return null;

			return lz1 ->
			{
				// If the captured selection is not loaded yet, the handler's perform runs before
				// the task's own result.
				if (!selection.isLoaded())
				{
					callback.perform();
				}
				if (result != null)
					result.execute(lz1);
			};
		});
	}
}
