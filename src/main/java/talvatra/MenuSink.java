package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A menu being filled with actions: its items appear in the order they are added.
 */
public interface MenuSink {

    /**
     * Adds an item that runs the action; the item shows the action's name.
     */
    void add(@NotNull AbstractProgressTask action);

    /**
     * Adds the item that a double click or Enter runs, shown in bold.
     */
    void addDefaultItem(@NotNull AbstractProgressTask action);

    /**
     * Adds an item that stands in for the item added before it while a modifier key is held.
     */
    void addSecondary(@NotNull AbstractProgressTask action);

    /**
     * Adds a text that cannot be chosen.
     */
    void addLabel(@NotNull String text);

    /**
     * Adds a separator line; separators at the start, at the end or next to another one are left
     * out.
     */
    void addSeparator();

    /**
     * Whether nothing has been added yet.
     */
    boolean isEmpty();

    /**
     * Adds a submenu with the name and returns it for filling.
     */
    @NotNull
    MenuSink addSubMenu(@NotNull String name);
}
