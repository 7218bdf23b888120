package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;

import com.miratra.util.io.StreamSource2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the license file of the program lies, and the reading of license files; the subclass
 * decides which license files it accepts.
 *
 * <p>No decoder for the encoded license data ships with this source: {@link #read} accepts no
 * license file, so every license file counts as unreadable.
 */
public abstract class LicenseCache {
    /**
     * The format of the dates shown in license descriptions.
     */
    protected static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    @NotNull
    private final Path licenseFile;

    /**
     * @param licenseDir the directory of the license file
     * @param fileName   the name of the license file
     */
    protected LicenseCache(@NotNull Path licenseDir, @NotNull String fileName) {
        this.licenseFile = licenseDir.resolve(fileName);
    }

    /**
     * Whether the file holds a license this program can use.
     */
    public abstract boolean checkLicense(Path file) throws IOException, InvalidSettingException;

    /**
     * Whether the file holds a license that may be installed.
     */
    protected abstract boolean isValidLicenseFile(Path file);

    /**
     * The path of the license file, whether or not it exists.
     */
    @NotNull
    public Path getLicenseFile() {
        return licenseFile;
    }

    /**
     * The license file if one is installed; null otherwise.
     */
    @Nullable
    public Path getLicensePath() {
        return Files.isRegularFile(licenseFile) ? licenseFile : null;
    }

    /**
     * The path a new license file is installed at.
     */
    @NotNull
    public Path getTargetPath() {
        return licenseFile;
    }

    /**
     * Reads the license data (a LicenseData, with the text it was read from) from the source, as
     * encoded for the decoder and key.
     *
     * @param type the kind of license the encoding holds
     * @throws SettingException when the source does not hold license data readable this way; as no
     *                          decoder ships with this source, always
     */
    @NotNull
    protected HitResult read(@NotNull StreamSource2 source, @NotNull String decoder, @NotNull String key, boolean type)
        throws IOException, SettingException {
        throw new SettingException();
    }
}
