/*
 * Browser window that, after onLoad, queues openRepository with asyncExec on the current display,
 * skipping the call if the window was disposed meanwhile.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;

class DeferredRepositoryBrowserWindow extends RepositoryBrowserWindow {

	DeferredRepositoryBrowserWindow(RepositoryBrowserContext context) {
		super(context);
	}

	@Override
	protected void onLoad() {
		super.onLoad();

		Display.getCurrent().asyncExec(() -> {
			if (DeferredRepositoryBrowserWindow.this.isDisposed())
				return;

			DeferredRepositoryBrowserWindow.this.openRepository();
		});
	}

}
