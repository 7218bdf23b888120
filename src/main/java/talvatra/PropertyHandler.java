package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A file table column that takes its values from an item's status or from one of its versioned
 * properties.
 */
public interface PropertyHandler {
    @NotNull
    ColumnProperty getProperty();

    /**
     * Writes the column's value from the status; returns whether the value follows the status.
     */
    boolean writeStatus(@NotNull PropertyTarget properties, @NotNull DirStatus status);

    /**
     * Takes the versioned property if it is the column's: writes its value and returns true.
     */
    boolean isPropertyAllowed(@NotNull PropertyTarget properties, @NotNull SvnProperty property);
}
