package talvatra;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Creates maps.
 */
public final class Maps {
    private Maps() {
    }

    /**
     * A map whose keys are told apart by identity, for keys such as tree nodes that may be equal
     * to one another yet stand for different places.
     */
    @NotNull
    public static <K, V> Map<K, V> create() {
        return new IdentityHashMap<>();
    }
}
