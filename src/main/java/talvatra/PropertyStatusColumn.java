package talvatra;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status column of a property table: whether the user added the property or changed its name
 * or value.
 */
public final class PropertyStatusColumn extends LabelProvider {
    public PropertyStatusColumn() {
        super("Status");
    }

    @NotNull
    @Override
    public String getText(@Nullable Object row) {
        if (!(row instanceof PropertyDraft)) {
            return "";
        }
        // A row without a value as read was added (or renamed to its name), one without a current
        // value removed (or renamed from it).
        final PropertyDraft draft = (PropertyDraft) row;
        return draft.getOldValue() == null ? "Added" : draft.getStringValue() == null ? "Removed" : !draft.getOldValue().equals(draft.getStringValue()) ? "Modified" : "";
    }
}
