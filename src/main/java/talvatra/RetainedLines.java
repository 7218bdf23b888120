package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Meta data the diff keeps for single lines of either side, such as the differing text of a line
 * that counted as unchanged because whitespace is ignored.
 */
public final class RetainedLines {
    /**
     * Receives the meta data of one line.
     */
    public interface LineConsumer {
        void accept(int lineNumber, @NotNull List meta);
    }

    private final Map<Integer, List<Object>> oldMeta = new HashMap<>();
    private final Map<Integer, List<Object>> newMeta = new HashMap<>();

    void addOld(final int lineNumber, @NotNull final Object meta) {
        oldMeta.computeIfAbsent(lineNumber, line -> new ArrayList<>()).add(meta);
    }

    void addNew(final int lineNumber, @NotNull final Object meta) {
        newMeta.computeIfAbsent(lineNumber, line -> new ArrayList<>()).add(meta);
    }

    boolean isEmpty() {
        return oldMeta.isEmpty() && newMeta.isEmpty();
    }

    /**
     * Hands the meta data of each line to the consumer of its side; lines at or beyond the side's
     * size are left out.
     */
    public void distribute(@NotNull final LineConsumer oldConsumer, @NotNull final LineConsumer newConsumer, final int oldSize, final int newSize) {
        for (final Map.Entry<Integer, List<Object>> entry : oldMeta.entrySet()) {
            if (entry.getKey() < oldSize) {
                oldConsumer.accept(entry.getKey(), entry.getValue());
            }
        }
        for (final Map.Entry<Integer, List<Object>> entry : newMeta.entrySet()) {
            if (entry.getKey() < newSize) {
                newConsumer.accept(entry.getKey(), entry.getValue());
            }
        }
    }
}
