/*
 * Keeps table layout choices in a settings section. The selected layout id is read and written as
 * the layout string. The fileTable child section is wrapped once in a StoredRowEntry, which
 * getRevisionFilter returns.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class FileTableLayoutSettings implements RevisionSelectionModel2 {
	public FileTableLayoutSettings(SettingsStore section) {
		this.fileTableSettings = new StoredRowEntry(section.getChild("fileTable"));
		this.settingsStore = section;
	}

	@Override
	public String getSelectedRevision() {
		// Returns null when no layout has been stored, since null is the default passed.
		return this.settingsStore.getString("layout", (String) null);
	}

	@Override
	public void setSelectedRevision(@NotNull String layoutID) {
		if (layoutID == null) {
			throwNull(0);
		}

		this.settingsStore.setString("layout", layoutID);
	}

	@Override
	@NotNull
	public RowEntry getRevisionFilter() {
		// The entry is created in the constructor, so every call returns the same instance.
		RowEntry rowEntry = this.fileTableSettings;
		if (rowEntry == null) {
			throwNull(1);
		}

		return rowEntry;
	}

	/**
	 * Index 1 is the null-return check and throws IllegalStateException; any other index reports
	 * argument 0 as an IllegalArgumentException.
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

	private final StoredRowEntry fileTableSettings;
	private final SettingsStore settingsStore;
}
