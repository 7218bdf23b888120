package talvatra;

/**
 * Receives notifications and messages and starts operations with an error handler and cancel
 * token.
 */
public interface ActionContext {
	void onNotification(ChangeKind2 event, ReposLocation path, String evaluatedTag, Severity severity);

	void onMessage(String message);

	NotifyListener startOperation(ErrorHandler handler, CancelToken cancelToken);

	/**
	 * This context, with the operations it starts bound to the handler and cancel token given here.
	 */
	default ActionContext wrap(final ErrorHandler handler, final CancelToken cancelToken) {
		final ActionContext context = this;
		return new ActionContext() {
			@Override
			public void onNotification(final ChangeKind2 event, final ReposLocation path, final String evaluatedTag, final Severity severity) {
				context.onNotification(event, path, evaluatedTag, severity);
			}

			@Override
			public void onMessage(final String message) {
				context.onMessage(message);
			}

			@Override
			public NotifyListener startOperation(final ErrorHandler ignoredHandler, final CancelToken ignoredToken) {
				return context.startOperation(handler, cancelToken);
			}
		};
	}

	/**
	 * Runs work on the UI thread.
	 */
	default java.util.concurrent.Executor getGuiExecutor() {
		return ApplicationContext::runLater;
	}

	/**
	 * The label of the menu item that adds a misspelled word to the dictionary.
	 */
	static String getAddWordText() {
		return "Add to Dictionary";
	}

	/**
	 * Where the dictionary dialog's file chooser starts: the user's home directory.
	 */
	static Object getDialogContext() {
		return java.nio.file.Paths.get(System.getProperty("user.home"));
	}

	/**
	 * The label of the dictionary dialog's file field.
	 */
	static String getChooserContext() {
		return "Dictionary File";
	}

	/**
	 * The title of the dictionary table's file column.
	 */
	static String getFileContext() {
		return "File";
	}

	/**
	 * The title of the dictionary table's name column.
	 */
	static String getNameContext() {
		return "Name";
	}
}
