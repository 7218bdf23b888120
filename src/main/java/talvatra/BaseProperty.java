package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared base for property columns; applyChange is final and never applies a status change.
 */
public abstract class BaseProperty extends PathNodeRenderer implements PropertyProvider {
    protected BaseProperty(String displayName) {
        super(displayName);
    }

    @Override
    @NotNull
    public final PropertyDefinitions getProperties() {
        return PropertyDefinitions.properties;
    }

    @Override
    public final boolean applyChange(PropertyWriter writer, DirStatus status) {
        return false;
    }

    /**
     * Stores the parsed value of the column's property when the item's versioned property is it;
     * returns whether it was. Columns that read no versioned property store nothing.
     */
    public boolean applyProperty(@NotNull PropertyWriter writer, @NotNull SvnProperty property) {
        return false;
    }

    /**
     * The text shown for the row; by default its formatted value.
     */
    @Nullable
    public String getDisplayValue(@NotNull Object row) {
        return format(row);
    }

    @Nullable
    @Override
    public String getLabel(@NotNull Object row) {
        return getDisplayValue(row);
    }

    /**
     * Whether the column shows unless the user hid it.
     */
    protected boolean isVisibleByDefault() {
        return true;
    }

    @Override
    protected boolean hasDefault() {
        return isVisibleByDefault();
    }
}
