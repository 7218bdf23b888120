package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory of the repository browser's tree that an svn:externals definition brings in.
 */
public final class ExternalItem extends SvnNode {
    public ExternalItem(@Nullable final SvnNode parent, @NotNull final SvnUrl url, @NotNull final FileKey path, @Nullable final Long revision) {
        super(parent, url, path, true, revision);
    }
}
