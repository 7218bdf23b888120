package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The name of the license file, where its backup goes, and the texts about reading it.
 */
public final class LicenseConfig {
    private LicenseConfig() {
    }

    /**
     * The name of the license file in the settings directory.
     */
    @NotNull
    public static String getLicenseFileName() {
        return "license";
    }

    /**
     * The path the license file at the given path is moved to before it is replaced.
     */
    @NotNull
    public static String getBackupPath(@NotNull String licensePath) {
        return licensePath + ".bak";
    }

    @NotNull
    public static String getReadFailedTitle() {
        return "Invalid License File";
    }

    @NotNull
    public static String getReadFailedMessage() {
        return "The license file could not be read. Please select the license file you have received.";
    }

    @NotNull
    public static String getMissingLicenseMessage() {
        return "Please select the license file.";
    }

    @NotNull
    public static String getSelectFileMessage() {
        return "Please select a license file.";
    }
}
