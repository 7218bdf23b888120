package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a nullable string, which RevisionBrowser uses to store its layout, and supplies the
 * revision filter row.
 */
public interface RevisionSelectionModel2 {
    @Nullable
    String getSelectedRevision();

    void setSelectedRevision(@NotNull String value);

    @NotNull
    RowEntry getRevisionFilter();
}
