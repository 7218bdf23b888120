package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A panel whose values actions work on, e.g. the properties a delete or rename action reads.
 */
public interface ValueSource {
    /**
     * The values the panel holds now.
     */
    @NotNull
    RealmSet getValues();
}
