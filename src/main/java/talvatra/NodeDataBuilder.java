package talvatra;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the named values of a node, e.g. a copy of its current data plus newly read
 * properties, into new node data.
 */
public final class NodeDataBuilder implements PropertyTarget {
    private final Map<String, Object> values = new HashMap<>();

    @Override
    public void setProperty(@NotNull String name, @Nullable Object value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }

    @NotNull
    public NodeData build() {
        return new NodeData(values);
    }
}
