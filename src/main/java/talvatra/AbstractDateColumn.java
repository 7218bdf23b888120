package talvatra;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column that shows a date for each row, in the user's short date and time format;
 * subclasses give the date.
 */
public abstract class AbstractDateColumn extends LabelProvider<Object> {
    private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    protected AbstractDateColumn(@NotNull final String title, @NotNull final AuthProvider provider) {
        super(title);
    }

    @Nullable
    protected abstract Date getDateValue(@NotNull Object item);

    @Override
    @NotNull
    public String getText(@Nullable final Object row) {
        final Date date = row != null ? getDateValue(row) : null;
        return date != null ? dateFormat.format(date) : "";
    }
}
