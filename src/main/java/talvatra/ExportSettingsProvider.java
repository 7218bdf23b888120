package talvatra;

/**
 * Lets callers reach the settings object that the export page shares.
 */
public interface ExportSettingsProvider {
	/**
	 * Provides access to the export backup dialog settings.
	 */
	ExportBackupSettings getExportBackupSettings();
}
