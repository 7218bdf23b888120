package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A map from line numbers to the list of values put under each, in the order they were put.
 */
public final class ListMultiMap {
    private final Map<Integer, List<Object>> entries = new HashMap<>();

    private ListMultiMap() {
    }

    @NotNull
    public static ListMultiMap create() {
        return new ListMultiMap();
    }

    public void put(final int key, @NotNull final Object value) {
        entries.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }
}
