package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Groups values by key: each key leads to the set of values added for it, in the order they came.
 */
public final class NodeTree<K, V> {

    private final Map<K, Set<V>> valuesByKey = new LinkedHashMap<>();

    private NodeTree() {
    }

    @NotNull
    public static <K, V> NodeTree<K, V> create() {
        return new NodeTree<>();
    }

    /**
     * The keys in the key order, each with its values in the value order.
     */
    @NotNull
    public static <K, V> List<HitResult<K, List<V>>> sorted(@NotNull final NodeTree<K, V> tree, @NotNull final Comparator<? super K> keyOrder,
                                                            @NotNull final Comparator<? super V> valueOrder) {
        final List<K> keys = new ArrayList<>(tree.keySet());
        keys.sort(keyOrder);
        final List<HitResult<K, List<V>>> result = new ArrayList<>(keys.size());
        for (final K key : keys) {
            final List<V> values = new ArrayList<>(tree.get(key));
            values.sort(valueOrder);
            result.add(new HitResult<>(key, values));
        }
        return result;
    }

    /**
     * Adds the value for the key; false if it was there already.
     */
    public boolean add(@NotNull final K key, @NotNull final V value) {
        return valuesByKey.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
    }

    public void addAll(@NotNull final K key, @NotNull final Collection<? extends V> values) {
        valuesByKey.computeIfAbsent(key, k -> new LinkedHashSet<>()).addAll(values);
    }

    /**
     * The values of the key, empty if it has none; later changes of the tree do not show in it.
     */
    @NotNull
    public Set<V> get(@NotNull final K key) {
        final Set<V> values = valuesByKey.get(key);
        return values == null ? Collections.emptySet() : new LinkedHashSet<>(values);
    }

    @NotNull
    public Set<K> keySet() {
        return new LinkedHashSet<>(valuesByKey.keySet());
    }

    public boolean isEmpty() {
        return valuesByKey.isEmpty();
    }

    /**
     * Removes the key with all its values.
     */
    public void remove(@NotNull final K key) {
        valuesByKey.remove(key);
    }

    /**
     * Removes one value of the key, and the key once it has none left.
     */
    public void remove(@NotNull final K key, @NotNull final V value) {
        final Set<V> values = valuesByKey.get(key);
        if (values != null && values.remove(value) && values.isEmpty()) {
            valuesByKey.remove(key);
        }
    }

    public void clear() {
        valuesByKey.clear();
    }
}
