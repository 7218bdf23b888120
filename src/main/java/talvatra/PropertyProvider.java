package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A column that shows a property of items.
 */
public interface PropertyProvider {
    /**
     * The property definitions the column belongs to.
     */
    @NotNull
    default PropertyDefinitions getProperties() {
        return PropertyDefinitions.properties;
    }

    /**
     * Writes the property for a changed status; returns whether something was written. Columns
     * whose property does not follow the status write nothing.
     */
    default boolean applyChange(@NotNull final PropertyWriter writer, @NotNull final DirStatus status) {
        return false;
    }
}
