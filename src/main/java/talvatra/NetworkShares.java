package talvatra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

import com.sun.jna.platform.win32.Kernel32;
import org.jetbrains.annotations.NotNull;

/**
 * Tells whether a path lies on a network share, where file monitoring and scanning are slow.
 */
final class NetworkShares {

    /**
     * File system types of network file systems, as reported by the file store on Linux and macOS.
     */
    private static final Set<String> networkFileSystems = Set.of("nfs", "nfs4", "cifs", "smbfs", "smb", "smb2", "smb3", "afpfs", "webdav", "davfs", "fuse.sshfs", "9p");

    private NetworkShares() {
    }

    public static boolean isNetworkShare(@NotNull Path path) {
        final String text = path.toAbsolutePath().toString();
        if (Platform.isWindows()) {
            // UNC paths such as \\server\share are shares; drive letters ask Windows for the type.
            if (text.startsWith("\\\\") || text.startsWith("//")) {
                return true;
            }
            // 4 is the Windows drive type DRIVE_REMOTE
            return text.indexOf(':') == 1 && Kernel32.INSTANCE.GetDriveType(text.substring(0, 2) + "\\") == 4;
        }
        try {
            return networkFileSystems.contains(Files.getFileStore(path).type().toLowerCase(Locale.ROOT));
        }
        catch (IOException ex) {
            // A path that cannot be examined is treated as local, so no warning is shown for it.
            return false;
        }
    }
}
