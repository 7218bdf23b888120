/*
 * A typed view over a SettingsStore for export options, where each getter and setter pair reads
 * and writes one fixed key on every call. The filter configuration is the exception: it is created
 * once in the constructor under "filterConfiguration2", and the same instance is returned each
 * time.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public final class ExportSettings {
    private final SettingsStore settings;
    private final FilterConfiguration filterConfiguration;

    public ExportSettings( SettingsStore settings ) {
        this.settings = settings;
        this.filterConfiguration = LogListModel.createFilter( "filterConfiguration2", settings );
    }

    public boolean getReportOnlyActuallyChangedRevisions() {
        // Defaults to true when the key has never been written.
        return settings.getBoolean( "reportOnlyActuallyChangedRevisions", true );
    }

    public void setReportOnlyActuallyChangedRevisions( boolean value ) {
        settings.setBoolean( "reportOnlyActuallyChangedRevisions", value );
    }

    /**
     * Null when no output file is stored.
     */
    @Nullable
    public Path getExportOutputFile() {
        return SettingsAccess.readPath( "exportOutputFile", settings );
    }

    public void setExportOutputFile( Path value ) {
        SettingsAccess.writePath( "exportOutputFile", value, settings );
    }

    public ExportFormat getExportFormat() {
        // HTML is the default value passed to readEnum.
        return SettingsAccess.readEnum( "exportFormat", ExportFormat.HTML, ExportFormat.class, settings );
    }

    public void setExportFormat( ExportFormat value ) {
        SettingsAccess.writeEnum( "exportFormat", value, settings );
    }

    @Nullable
    public Path getExportStyleSheetFile() {
        return SettingsAccess.readPath( "exportStyleSheetFile", settings );
    }

    public void setExportStyleSheetFile( Path value ) {
        SettingsAccess.writePath( "exportStyleSheetFile", value, settings );
    }

    /**
     * Returns the instance built in the constructor, not a fresh read from the store.
     */
    public FilterConfiguration getFilterConfiguration() {
        return filterConfiguration;
    }
}
