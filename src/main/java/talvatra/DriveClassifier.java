/*
 * Maps a path to an applicability level. Custom paths from the settings win; otherwise non-Windows
 * systems get STATUS, Windows without watching gets COMMANDS, and Windows with watching classifies
 * by drive type. Drive types are queried once per drive prefix and then cached.
 */
package talvatra;

import com.sun.jna.platform.win32.Kernel32;
import com.miratra.util.io.PathNames;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

final class DriveClassifier
{
    /**
     * Keyed by the two-character drive prefix, such as c:, holding the Windows drive type code.
     */
    private final Map typeCache = new HashMap();
    private final DriveSettings driveSettings;

    public DriveClassifier(DriveSettings settings)
    {
        this.driveSettings = settings;
    }

    public Applicability classify(String path)
    {
        final String normalizedPath = normalizePath(path);

        for (final Object o: driveSettings.getCustomPaths())
        {
            final Path base = (Path) o;

            // 'Custom' takes precedence.
            if (normalizedPath.startsWith(normalizePath(PathNames.toPathString(base))))
            {
                return driveSettings.getCustomApplicability();
            }
        }

        return Platform.isWindows() ? (WatchConfig.isEnabled() ? classifyWindows(normalizedPath) : Applicability.COMMANDS) : Applicability.STATUS;
    }

    @Nullable
    private static String normalizePath(String path)
    {
        if (path == null)
        {
            return null;
        }

        return path.toLowerCase().replace('\\', '/');
    }

    private Applicability classifyWindows(String path)
    {
        final String drive = extractDriveLetter(path);
        if (drive == null)
        {
            // Without a drive letter, a path starting with / (for example //server/share after
            // normalizing) counts as a network share, and anything else gets NONE.
            if (!path.startsWith("/"))
            {
                return Applicability.NONE;
            }
            else
            {
                return driveSettings.getNetworkShareApplicability();
            }
        }

        Integer type = (Integer) typeCache.get(drive);
        if (type == null)
        {
            type = Kernel32.INSTANCE.GetDriveType(drive);
            typeCache.put(drive, type);
        }

        if (type == 5) /* DRIVE_CDROM */
        {
            return driveSettings.getCdromDriveApplicability();
        }
        else if (type == 3) /* DRIVE_FIXED */
        {
            return driveSettings.getFixedDriveApplicability();
        }
        else if (type == 6) /* DRIVE_RAMDISK */
        {
            return driveSettings.getRamdiskApplicability();
        }
        else if (type == 4) /* DRIVE_REMOTE */
        {
            return driveSettings.getNetworkShareApplicability();
        }
        else if (type == 2) /* DRIVE_REMOVABLE */
        {
            return driveSettings.getRemovableDriveApplicability();
        }
        else
        {
            return driveSettings.getUnknownDriveApplicability();
        }
    }

    @Nullable
    private static String extractDriveLetter(String path)
    {
        // Only a colon at index 1 counts, so c:/x gives c: while a path with its colon elsewhere,
        // or with none, gives null.
        final int colonIdx = path.indexOf(":");

        if (colonIdx != 1)
        {
            return null;
        }

        return path.substring(0, 2);
    }
}
