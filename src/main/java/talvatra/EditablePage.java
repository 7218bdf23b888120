package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * A preferences page whose list entries the user adds and edits through dialogs.
 */
public interface EditablePage<T> {
    /**
     * The entries the page currently lists.
     */
    @NotNull
    RealmSet getDictionaryEntries();

    /**
     * Lets the user enter a new entry; the consumer gets it when it is saved.
     */
    void addDictionary(@NotNull ActionPanel source, T data, @NotNull Consumer consumer);

    /**
     * Lets the user change the entry; the runnable runs when the change is saved.
     */
    void editDictionary(@NotNull T data, @NotNull ActionPanel source, @NotNull Runnable performed);
}
