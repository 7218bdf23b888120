package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Key of a text slot in a status field; of several texts the one with the highest key shows.
 */
public final class OrderKey implements Comparable<OrderKey> {
    private final int order;

    public OrderKey(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(@NotNull OrderKey other) {
        return Integer.compare(order, other.order);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof OrderKey && ((OrderKey) obj).order == order;
    }

    @Override
    public int hashCode() {
        return order;
    }

    @Override
    public String toString() {
        return "OrderKey(" + order + ")";
    }
}
