package talvatra;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Collects entries waiting for a refresh, each once, in the order they came.
 */
final class ChangeBuffer {
    private final Set entries = new LinkedHashSet();

    public synchronized void add(@NotNull Entry entry) {
        entries.add(entry);
    }

    public synchronized void clear() {
        entries.clear();
    }

    /**
     * Hands out the collected entries and empties the buffer.
     */
    @NotNull
    public synchronized List takeAll() {
        final List taken = new ArrayList(entries);
        entries.clear();
        return taken;
    }
}
