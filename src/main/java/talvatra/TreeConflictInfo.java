package talvatra;

import org.apache.subversion.javahl.ConflictDescriptor;
import org.apache.subversion.javahl.types.ConflictVersion;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The details of a tree conflict on a working-copy node, as Subversion describes them.
 */
public final class TreeConflictInfo {
    @NotNull
    private final ConflictDescriptor descriptor;

    public TreeConflictInfo(@NotNull ConflictDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Why the incoming change conflicts with the local state (e.g. "local edited, incoming deleted").
     */
    @NotNull
    public String getReason() {
        return "local " + descriptor.getReason() + ", incoming " + descriptor.getAction();
    }

    /**
     * Appends the operation, the reason and the source versions of the conflict.
     */
    public void describeTo(@NotNull Menu2 builder) {
        builder.append("Operation: " + descriptor.getOperation());
        builder.append(", Reason: " + getReason());
        appendVersion(builder, "Source left", descriptor.getSrcLeftVersion());
        appendVersion(builder, "Source right", descriptor.getSrcRightVersion());
    }

    private static void appendVersion(@NotNull Menu2 builder, @NotNull String label, @Nullable ConflictVersion version) {
        if (version != null) {
            builder.append(", " + label + ": " + version.getReposURL() + "/" + version.getPathInRepos() + "@" + version.getPegRevision());
        }
    }
}
