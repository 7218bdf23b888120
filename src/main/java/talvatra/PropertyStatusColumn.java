package talvatra;

import java.util.Objects;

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
        if (row instanceof PropertyEntry) {
            // A panel row without a base value was added (or renamed to its name), one without a
            // working value removed (or renamed from it).
            final PropertyEntry entry = (PropertyEntry) row;
            return entry.getBase() == null ? "Added" : entry.getWorking() == null ? "Removed" : !entry.getBase().equals(entry.getWorking()) ? "Modified" : "";
        }
        if (!(row instanceof PropertyDraft)) {
            return "";
        }
        final PropertyDraft draft = (PropertyDraft) row;
        if (draft.getKey() == null) {
            return "Added";
        }
        final boolean renamed = !Objects.equals(draft.getKey(), draft.getName());
        final boolean changed = !draft.isBinary() && !Objects.equals(draft.getOldValue(), draft.getStringValue());
        return renamed || changed ? "Modified" : "";
    }
}
