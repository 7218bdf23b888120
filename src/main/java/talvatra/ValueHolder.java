package talvatra;

/**
 * Mutable holder for one value, which may be null.
 */
class ValueHolder {
    private Object value;

    final Object getValue() {
        return value;
    }

    final void setValue(Object obj) {
        value = obj;
    }
}
