package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name column of a property table.
 */
public final class PropertyNameColumn extends LabelProvider {
    public static final String ID = "Name";

    public PropertyNameColumn() {
        super(ID);
    }

    @NotNull
    @Override
    public String getText(@Nullable Object row) {
        final String name = row instanceof PropertyDraft ? ((PropertyDraft) row).getName() : null;
        return name != null ? name : "";
    }
}
