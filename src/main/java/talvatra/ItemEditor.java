package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Edits the items of an editable list: adds new ones and changes existing ones through its
 * dialogs, and follows the list's selection.
 */
public interface ItemEditor {
    /**
     * Lets the user enter a new item; the consumer gets it when it is saved.
     */
    void add(@NotNull ActionHost host, @NotNull Object item, @NotNull Consumer consumer);

    /**
     * Lets the user change the item; the runnable runs when the change is saved.
     */
    void edit(@NotNull Object item, @NotNull ActionHost host, @NotNull Runnable runnable);

    /**
     * The list's selection changed.
     */
    void contextChanged();
}
