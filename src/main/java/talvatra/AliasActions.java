package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Source of the entries of an alias table plus the ways to add a new alias or edit one.
 *
 * @param <T> the entries' type
 */
public interface AliasActions<T> {
    @NotNull
    RealmSet getModel();

    /**
     * Lets the user add an alias; the callback receives the new entry. The entry may be null when
     * nothing is selected.
     */
    void addAlias(@NotNull ParentWindow parent, @Nullable T entry, @NotNull Consumer<T> callback);

    /** Lets the user edit the alias; the callback runs once it has changed. */
    void editAlias(@NotNull T entry, @NotNull ParentWindow parent, @NotNull Runnable callback);
}
