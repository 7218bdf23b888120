package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The named values of a node: its properties and what the columns derive from its status
 * (committed revision, last author, size...). Immutable; changed copies are built anew.
 */
public final class NodeData {
    /**
     * Name of the lock token the working copy holds for the node.
     */
    static final String LOCK_TOKEN = "svn:entry:lock-token";
    /**
     * Name of the node's lock state against the repository (a LockStatus).
     */
    static final String LOCK_STATUS = "lock-status";

    public static final NodeData EMPTY = new NodeData(Collections.emptyMap());

    @NotNull
    private final Map values;

    /**
     * @param values the values by name; copied
     */
    public NodeData(@NotNull final Map values) {
        this.values = Collections.unmodifiableMap(new HashMap(values));
    }

    /**
     * The value under the name; null when there is none.
     */
    @Nullable
    public <T> T get(@NotNull final String name) {
        return (T) values.get(name);
    }

    @Nullable
    public Long getLong(@NotNull final String name) {
        return (Long) values.get(name);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * The lock token the working copy holds for the node; null when it holds none.
     */
    @Nullable
    public String getInfo() {
        return (String) values.get(LOCK_TOKEN);
    }

    /**
     * A copy with the value set under the name.
     */
    @NotNull
    NodeData with(@NotNull final String name, @Nullable final Object value) {
        final Map changed = new HashMap(values);
        changed.put(name, value);
        return new NodeData(changed);
    }

    /**
     * Sets every value of the data on the target, for building a changed copy.
     */
    public static void copyInto(@NotNull final NodeData source, @NotNull final PropertyTarget target) {
        for (final Map.Entry entry : (Iterable<Map.Entry>) source.values.entrySet()) {
            target.setProperty((String) entry.getKey(), entry.getValue());
        }
    }
}
