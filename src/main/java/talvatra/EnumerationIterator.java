package talvatra;

import java.util.Enumeration;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Iterator view of an {@link Enumeration}, so legacy enumerations can be walked like collections.
 */
public final class EnumerationIterator<T> implements Iterator<T> {

    private final Enumeration<T> enumeration;

    public EnumerationIterator(@NotNull Enumeration<T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    @Override
    public T next() {
        return enumeration.nextElement();
    }
}
