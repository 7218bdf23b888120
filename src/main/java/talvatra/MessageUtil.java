package talvatra;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.subversion.javahl.types.NodeKind;
import org.jetbrains.annotations.Nullable;

/**
 * Conversions of what Subversion reports: node kinds to {@link NodeInfo}, and copies of the changed
 * paths of a log message.
 */
public final class MessageUtil {

    private MessageUtil() {
    }

    /**
     * The node info of a Subversion node kind; null stays null.
     */
    @Nullable
    public static NodeInfo toNodeKind(@Nullable final NodeKind kind) {
        if (kind == null) {
            return null;
        }
        return switch (kind) {
            case dir -> NodeInfo.DIR;
            case file -> NodeInfo.FILE;
            case symlink -> NodeInfo.SYMLINK;
            case none -> NodeInfo.NONE;
            default -> NodeInfo.UNKNOWN;
        };
    }

    /**
     * A copy that stays as it is when Subversion reuses the given set; null stays null.
     */
    @Nullable
    public static <T> Set<T> copyOf(@Nullable final Set<T> paths) {
        return paths == null ? null : new LinkedHashSet<>(paths);
    }
}
