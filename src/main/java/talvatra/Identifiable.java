package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Entry that is identified by a string id, e.g. in a list of settings entries.
 */
public interface Identifiable {

    @NotNull
    String getId();
}
