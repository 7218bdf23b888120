package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of a chooser list, standing for an item described by its entry info; it is told when
 * the user picks it.
 */
abstract class NamedEntry {
    @NotNull
    private final EntryInfo info;

    protected NamedEntry(@NotNull final EntryInfo info) {
        this.info = info;
    }

    @NotNull
    public EntryInfo getInfo() {
        return info;
    }

    /**
     * Called when the user picks the entry.
     *
     * @param selection the text of the pick
     * @param position  the entry's position in the list
     */
    public abstract void accept(@NotNull String selection, int position);
}
