package talvatra;

import org.apache.subversion.javahl.ConflictDescriptor;
import org.apache.subversion.javahl.types.ConflictVersion;
import org.jetbrains.annotations.NotNull;

/**
 * What clashed in a tree conflict: the local change, the incoming change, the operation that
 * brought it and where it came from.
 */
public final class TreeConflictDetails {
    @NotNull
    private final ConflictDescriptor descriptor;

    TreeConflictDetails(@NotNull final ConflictDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * E.g. "Local edit, incoming delete upon update from svn://host/repo/trunk/a.txt@12".
     */
    @NotNull
    public String getDescription() {
        final StringBuilder text = new StringBuilder();
        text.append("Local ").append(descriptor.getReason())
            .append(", incoming ").append(descriptor.getAction())
            .append(" upon ").append(descriptor.getOperation());
        final ConflictVersion source = descriptor.getSrcRightVersion();
        if (source != null) {
            text.append(" from ").append(source.getReposURL()).append('/').append(source.getPathInRepos())
                .append('@').append(source.getPegRevision());
        }
        return text.toString();
    }
}
