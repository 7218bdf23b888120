/*
 * A mutable holder for a single value, which starts as null.
 */
package talvatra;

class ValueHolder<T> {
    private T value;

    final T get() {
        return value;
    }

    final void set(T obj) {
        value = obj;
    }
}
