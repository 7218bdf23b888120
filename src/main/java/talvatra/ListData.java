package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The data behind an editable list: its items, in display order.
 */
public interface ListData {

    @NotNull
    RealmSet getItems();
}
