/*
 * Wraps a URL as a task that opens it in the system browser when executed. A static helper does
 * the opening and, when the browser cannot be launched, shows the URL in an error dialog. Both
 * constructors make sure the application context is ready and refresh the task state, so the
 * enabled flag follows whether a URL is set.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

public class BrowserAction extends AbstractProgressTask {

	private final ActionContext2 parent;
	private final String errorKey;
	private String url;

	public static AbstractProgressTask create(Image image, String label, String tooltip, String url, String errorKey, ActionContext2 parent) {
		BrowserAction action = new BrowserAction(errorKey, parent);
		action.setImage(image);
		action.setName(label);
		action.setDescription(tooltip);
		action.setUrl(url);
		return action;
	}

	/**
	 * Returns true when the launcher succeeds; otherwise shows an error containing the URL so the
	 * user can open it by hand, and returns false.
	 */
	public static boolean openBrowser(String url, String errorKey, ActionContext2 parent) {
		if (BrowserLauncher.open(url)) {
			return true;
		}
		else {
			Dialogs.showError("qOpenBrowserFailed", errorKey, "Could not open your browser.", "Please open the following URL yourself in the browser:\n" + url, false, parent);
			return false;
		}
	}

	private BrowserAction(String errorKey, ActionContext2 parent) {
		ApplicationContext.ensureInitialized();

		this.parent = parent;
		this.errorKey = errorKey;
		updateState();
	}

	public BrowserAction(@Nullable String title, String url, String errorKey, ActionContext2 parent) {
		this(errorKey, parent);

		// A null title keeps whatever name the task already has.
		if (title != null) {
			setName(title);
		}
		setUrl(url);
	}

	@Override
	protected boolean computeEnabled() {
		// The task stays disabled while no URL is set, on top of what the base class requires.
		return super.computeEnabled() && this.url != null;
	}

	@Override
	protected void execute() {
		openUrl();
	}

	protected boolean openUrl() {
		return openBrowser(this.url, this.errorKey, this.parent);
	}

	private void setUrl(String url) {
		ApplicationContext.ensureInitialized();

		this.url = url;
		// Re-evaluates the state after the URL changes so computeEnabled sees the new value.
		updateState();
	}
}
