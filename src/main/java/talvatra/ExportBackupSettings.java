/*
 * Typed view of a SettingsStore holding the export dialog's choices, one key per option, with
 * paths stored through SettingsAccess. Defaults when a key is unset: export to zip, no wipe, and
 * both ignored files and ignored directories included.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class ExportBackupSettings {
	private final SettingsStore settingsStore;

	public ExportBackupSettings(final SettingsStore settingsStore) {
		this.settingsStore = settingsStore;
	}

	public boolean isToZipFile() {
		return settingsStore.getBoolean("toZipFile", true);
	}

	public void setToZipFile(final boolean toZipFile) {
		settingsStore.setBoolean("toZipFile", toZipFile);
	}

	public @Nullable Path getZipFileName() {
		// May return null, as the annotation allows; the page passes the value straight to the zip
		// chooser.
		return SettingsAccess.readPath("zipFileName", settingsStore);
	}

	public void setZipFileName(final @Nullable Path zipFileName) {
		// ExportBackupPage passes null here in directory mode.
		SettingsAccess.writePath("zipFileName", zipFileName, settingsStore);
	}

	public @Nullable Path getDirectoryName() {
		return SettingsAccess.readPath("directoryName", settingsStore);
	}

	public void setDirectoryName(final Path directoryName) {
		// Unlike setZipFileName, this parameter carries no Nullable annotation.
		SettingsAccess.writePath("directoryName", directoryName, settingsStore);
	}

	public boolean isWipeDirectory() {
		return settingsStore.getBoolean("wipeDirectory", false);
	}

	public void setWipeDirectory(final boolean wipeDirectory) {
		settingsStore.setBoolean("wipeDirectory", wipeDirectory);
	}

	public boolean isIncludeIgnoredFiles() {
		return settingsStore.getBoolean("includeIgnoredFiles", true);
	}

	public void setIncludeIgnoredFiles(final boolean includeIgnoredFiles) {
		settingsStore.setBoolean("includeIgnoredFiles", includeIgnoredFiles);
	}

	public boolean isIncludeIgnoredDirectories() {
		return settingsStore.getBoolean("includeIgnoredDirectories", true);
	}

	public void setIncludeIgnoredDirectories(final boolean includeIgnoredDirectories) {
		settingsStore.setBoolean("includeIgnoredDirectories", includeIgnoredDirectories);
	}
}
