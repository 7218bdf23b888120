package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * List control that labels each FileKey with its path string.
 */
class NameColumnLabelProvider extends ItemListControl {
	final PathListPanel owner;

	NameColumnLabelProvider(PathListPanel owner, String title, Composite parent) {
		super(title, parent);
		this.owner = owner;
	}

	/**
	 * The FileKey's path string is returned as is, without trimming or shortening.
	 */
	@NotNull
	protected String getLabel(@NotNull FileKey path) {
		if (path == null) {
			throwNull(0);
		}

		String name = path.getPath();
		// A key whose path is null raises IllegalStateException rather than yielding an empty
		// label.
		if (name == null) {
			throwNull(1);
		}

		return name;
	}

	@Override
	@NotNull
	protected String getLabel(@NotNull Object path) {
		// Items handed to the list are cast to FileKey, so a non-FileKey item fails with
		// ClassCastException.
		return this.getLabel((FileKey) path);
	}

	/**
	 * Index 1 (null return) throws IllegalStateException; other indices report argument 0 as
	 * IllegalArgumentException.
	 */
	private static void throwNull(int index) {
		String message;
		switch (index) {
			case 1:
				message = "@NotNull method must not return null";
				break;
			default:
				message = "Argument %s for @NotNull parameter must not be null";
				break;
		}

		Object[] args;
		switch (index) {
			case 1:
				args = new Object[0];
				break;
			default:
				args = new Object[1];
				break;
		}

		switch (index) {
			case 1:
				break;
			default:
				args[0] = "0";
				break;
		}

		String text = String.format(message, args);
		RuntimeException exception;
		switch (index) {
			case 1:
				exception = new IllegalStateException(text);
				break;
			default:
				exception = new IllegalArgumentException(text);
				break;
		}

		throw exception;
	}
}
