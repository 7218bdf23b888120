/*
 * Routes the browser model's callbacks to its window: submit passes a task to the window's
 * operation tracker, and perform schedules openRepository through ApplicationContext.runLater.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class BrowserCallbacks2 implements SelectionHandler2 {
	final RepositoryBrowserWindow window;

	BrowserCallbacks2(RepositoryBrowserWindow window) {
		this.window = window;
	}

	@Override
	public void submit(@NotNull Task context) {
		this.window.operationTracker.submit(context);
	}

	@Override
	public void perform() {
		ApplicationContext.runLater(()-> {
			this.window.openRepository();
		}, this.window);
	}

}
