package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;

/**
 * Goes through the items of a collection and tells the progress how many of them are done.
 */
public class PathWalker<T> implements Iterator<T> {

    private final List<? extends T> items;
    private final ErrorHandler progress;
    private int index;

    /**
     * @param items the items, copied, so the collection may change while they are walked
     */
    public PathWalker(@NotNull final Collection<? extends T> items, @NotNull final ErrorHandler progress) {
        this.items = new ArrayList<>(items);
        this.progress = progress;
    }

    @Override
    public boolean hasNext() {
        return index < items.size();
    }

    /**
     * The next item, after the progress has been set to the items done before it.
     */
    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        progress.setProgress(index, items.size());
        return items.get(index++);
    }

    @NotNull
    protected ErrorHandler getProgress() {
        return progress;
    }
}
