package talvatra;

/**
 * Supplies the ExportSettings instance that an implementing object holds.
 */
public interface ExportSettingsHolder {
    ExportSettings getExportSettings();
}
