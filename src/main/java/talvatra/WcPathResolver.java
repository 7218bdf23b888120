package talvatra;

import java.nio.file.Path;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

/**
 * Finds the root of the working copy a local path lies in.
 */
public final class WcPathResolver {
    private WcPathResolver() {
    }

    /**
     * The root directory of the working copy containing the path, or null when the path is not
     * versioned.
     */
    @Nullable
    public static Path resolveRoot(@NotNull final Path path, @NotNull final SvnSession session) throws SubversionException {
        final Info info = InfoLookup.findWorkingInfo(path, session.createSession());
        if (info == null || info.getWcroot() == null) {
            return null;
        }
        return PathNames.toPath(info.getWcroot());
    }
}
