package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A location shown as a column of the revision graph: its name, style and visibility.
 */
public interface RevisionNodeInfo {
    String getFullName();

    boolean isExcluded();

    boolean isHidden();

    SignMode getStyle();

    /**
     * The revision at which the location ends, or null while it lives.
     */
    @Nullable
    Long getRevision();

    LocationInfo getNodeInfo();

    boolean isVisible();

    /**
     * Writes the location's description.
     */
    void visit(@NotNull Menu2 output);
}
