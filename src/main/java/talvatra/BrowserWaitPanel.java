/*
 * Progress indicator for the browser window whose reset also clears the window's status panel,
 * unless the window is already disposed.
 */
package talvatra;

class BrowserWaitPanel extends AbstractProgress {

	final RepositoryBrowserWindow window;

	BrowserWaitPanel(RepositoryBrowserWindow window, ErrorHandler errorHandler) {
		super(errorHandler);

		this.window = window;
	}

	@Override
	public void reset() {
		super.reset();

		if (this.window.isDisposed())
			return;

		this.window.statusPanel.reset();
	}

}
