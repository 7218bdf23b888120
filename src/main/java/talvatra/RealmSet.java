package talvatra;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An editable list of items behind a table or list editor that tells its listeners about every change;
 * changes made inside a transaction are reported once, when the transaction commits.
 */
public class RealmSet extends AbstractList<Object> {
    private final List<Object> items;
    private final List<Runnable> listeners = new ArrayList<>();
    private final Transaction transaction = new Transaction();

    public RealmSet() {
        this.items = new ArrayList<>();
    }

    public RealmSet(@NotNull final Collection<?> items) {
        this.items = new ArrayList<>(items);
    }

    /**
     * Adds a listener that runs after each change (or once per committed transaction).
     */
    public void addListener(@NotNull final Runnable listener) {
        this.listeners.add(listener);
    }

    /**
     * The transaction that groups several changes into one notification.
     */
    @NotNull
    public Transaction getTransaction() {
        return this.transaction;
    }

    /**
     * Tells the listeners that the list changed, unless a transaction is open; then they are told when
     * it commits.
     */
    public void notifyChanged() {
        if (this.transaction.depth > 0) {
            this.transaction.changed = true;
            return;
        }

        for (final Runnable listener : new ArrayList<>(this.listeners)) {
            listener.run();
        }
    }

    @Override
    public Object get(final int index) {
        return this.items.get(index);
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public Object set(final int index, final Object item) {
        final Object previous = this.items.set(index, item);
        this.notifyChanged();
        return previous;
    }

    @Override
    public void add(final int index, final Object item) {
        this.items.add(index, item);
        this.notifyChanged();
    }

    @Override
    public Object remove(final int index) {
        final Object removed = this.items.remove(index);
        this.notifyChanged();
        return removed;
    }

    @Override
    public boolean addAll(@NotNull final Collection<?> added) {
        final boolean changed = this.items.addAll(added);
        if (changed) {
            this.notifyChanged();
        }
        return changed;
    }

    @Override
    public boolean removeAll(@NotNull final Collection<?> removed) {
        final boolean changed = this.items.removeAll(removed);
        if (changed) {
            this.notifyChanged();
        }
        return changed;
    }

    @Override
    public void clear() {
        if (!this.items.isEmpty()) {
            this.items.clear();
            this.notifyChanged();
        }
    }

    /**
     * Groups changes of the list: listeners hear of them once, when the outermost transaction commits.
     */
    public final class Transaction {
        private int depth;
        private boolean changed;

        private Transaction() {
        }

        public void beginTransaction() {
            this.depth++;
        }

        public void commitTransaction() {
            if (this.depth == 0) {
                throw new IllegalStateException("No transaction is open");
            }

            this.depth--;
            if (this.depth == 0 && this.changed) {
                this.changed = false;
                RealmSet.this.notifyChanged();
            }
        }
    }
}
