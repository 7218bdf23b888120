package talvatra;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.Nullable;

/**
 * Binds a text field to a FileKey directory path and normalizes the text when focus leaves it.
 */
public final class DirectoryPathInput {

	private final RevisionTextModel pathField;

	public DirectoryPathInput(RevisionTextModel revisionTextModel) {
		pathField = revisionTextModel;
		// Leaving the field rewrites its text in canonical form; text that does not parse stays as
		// typed so the user can correct it.
		pathField.getControl().addListener(SWT.FocusOut, e -> {
			try {
				setPath(parsePath(pathField.getText()));
			} catch (ValidationException2 ex) {

			}
		});
		pathField.setColumns(10);
	}

	@Nullable
	public FileKey getPath() {
		try {
			return readPath();
		} catch (ValidationException2 ve) {
			return null;
		}
	}

	public void setPath(@Nullable FileKey key) {
		String keyString = toDisplayString(key);
		// Skips setText when the text already matches, avoiding needless change events and keeping
		// the caret where it is.
		if (Objects.equals(keyString, pathField.getControl().getText())) {
			return;
		}

		pathField.setText(keyString);
	}

	/**
	 * @return the path of the text field if it can be parsed into a valid directory that contains
	 *         no '.' or '..' elements and is not a root node unless root nodes are allowed.
	 *         Otherwise throws an exception.
	 */
	public FileKey getValidPath(boolean allowRootNode) throws ValidationException2 {
		FileKey path = readPath();
		// A null path, meaning empty input, is rejected as well as a root node when roots are not
		// allowed.
		if (path != null && (allowRootNode || !path.isRoot())) {
			for (FileKey name : (List<FileKey>) PathUtil.getAncestors(path)) {
				String nodeName = name.getName();
				if ("..".equals(nodeName)) {
					throw new ValidationException2(pathField, null, "Path must not contain '..'.");
				} else if (".".equals(nodeName)) {
					throw new ValidationException2(pathField, null, "Path must not contain '.'.");
				}
			}
			return path;
		}
		throw new ValidationException2(pathField, null, "Please enter a valid directory.");
	}

	public void validate(boolean allowRootNode) throws ValidationException {
		try {
			FileKey path = readPath();
			if (path != null && (allowRootNode || !path.isRoot())) {
				return;
			}
		} catch (ValidationException2 e) {
		}
		throw new ValidationException("Please enter a valid directory.");
	}

	/**
	 * Selects the last path element so the next keystroke replaces it; nothing is selected when
	 * the text ends with '/'.
	 */
	public void truncateToParent() {
		String text = pathField.getCurrentText();
		int pos = text.lastIndexOf('/');
		if (pos + 1 < text.length()) {
			pathField.setSelection(pos + 1, text.length());
		}
	}

	@Nullable
	private String toDisplayString(@Nullable FileKey key) {
		return key != null ? PathUtil.getDisplayPath(key) : null;
	}

	@Nullable
	private FileKey parsePath(String displayName) throws ValidationException2 {
		// Empty text means no path, not an error.
		if (StringUtil.isEmpty(displayName)) {
			return null;
		} else {
			if (FileKey.isValid(displayName)) {
				return FileKey.fromString(displayName);
			} else {
				throw new ValidationException2(pathField, null, Strings.getInvalidValueMessage(pathField.getLabel()));
			}
		}
	}

	/*
	 * Parses the text field, formats the result and parses it again. This normalizes the text, particularly with
	 * respect to windows drive letters.
	 */
	@Nullable
	private FileKey readPath() throws ValidationException2 {
		return parsePath(toDisplayString(parsePath(pathField.getText())));
	}
}
