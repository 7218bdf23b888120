package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * Source of the entries of an editable table plus the ways to add a new entry or edit one.
 */
public interface EditableList {
    RealmSet getData();

    /**
     * Lets the user add an entry; the callback receives the entry added. The data may be null when
     * nothing is selected.
     */
    void addEntry(ParentWindow window, @Nullable Object data, Consumer callback);

    /** Lets the user edit the entry; the callback runs once it has changed. */
    void editEntry(Object data, ParentWindow window, Runnable callback);
}
