/*
 * Holds one remembered relocation, a source URL and a target URL, and writes it to or reads it
 * back from a SettingsStore. store writes both URLs under the keys "from" and "to", and load reads
 * the same keys, so a stored pair loads back with the same two URLs.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FromToPair implements Persistable {
    private final SvnUrl from;
    private final SvnUrl to;

    /**
     * Returns null unless both keys yield a value, so a store holding only one of them produces no
     * pair.
     */
    @Nullable
    public static FromToPair load(SettingsStore store) {
        SvnUrl from = SvnValueStore.getRevision(store, "from");
        SvnUrl to = SvnValueStore.getRevision(store, "to");
        return from != null && to != null ? new FromToPair(from, to) : null;
    }

    /**
     * Both URLs are required; a null throws IllegalArgumentException before any field is set.
     */
    public FromToPair(@NotNull SvnUrl from, @NotNull SvnUrl to) {
        if (from == null) {
            throwNullArgument(0);
        }

        if (to == null) {
            throwNullArgument(1);
        }

        this.from = from;
        this.to = to;
    }

    @Override
    public void store(@NotNull SettingsStore store) {
        if (store == null) {
            throwNullArgument(2);
        }

        SvnValueStore.putRevision(store, "from", this.from);
        SvnValueStore.putRevision(store, "to", this.to);
    }

    public SvnUrl getFrom() {
        return this.from;
    }

    public SvnUrl getTo() {
        return this.to;
    }

    private static void throwNullArgument(int i) {
        String index;
        switch(i) {
            case 1:
                index = "1";
                break;
            default:
                index = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{index});
        throw new IllegalArgumentException(message);
    }
}
