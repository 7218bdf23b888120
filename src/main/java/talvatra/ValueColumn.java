package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A date column whose subclasses give each row's date; it may be hidden until the user shows it.
 */
public abstract class ValueColumn extends AbstractDateColumn {
    protected ValueColumn(@NotNull final String name, @NotNull final AuthProvider provider) {
        super(name, provider);
    }

    @Nullable
    protected abstract Date getValue(@NotNull Object element);

    /**
     * Whether the column shows unless the user hid it.
     */
    protected boolean isVisibleByDefault() {
        return true;
    }

    @Override
    @Nullable
    protected final Date getDateValue(@NotNull final Object item) {
        return getValue(item);
    }

    @Override
    protected boolean hasDefault() {
        return isVisibleByDefault();
    }
}
