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

    /**
     * The kind of value the column shows.
     */
    @NotNull
    default PropertyCategory getCategory() {
        return PropertyCategory.nothingSpecial;
    }

    /**
     * Collects the column's values for a changed status; returns whether the values follow the
     * status. Columns whose values do not follow it collect nothing.
     */
    default boolean addValues(@NotNull final PropertyBag properties, @NotNull final DirStatus status) {
        return false;
    }

    /**
     * Collects the column's value from one of the item's versioned properties; returns whether the
     * property was the column's.
     */
    default boolean addValuesForNode(@NotNull final PropertyBag properties, @NotNull final SvnProperty property) {
        return false;
    }
}
