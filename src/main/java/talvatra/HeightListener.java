package talvatra;

/**
 * A mutable int counter, for counting inside callbacks.
 */
public final class HeightListener {

    private int value;

    public HeightListener() {
        this(0);
    }

    public HeightListener(final int initialValue) {
        this.value = initialValue;
    }

    public int get() {
        return value;
    }

    public void increment() {
        value++;
    }

    public void add(final int amount) {
        value += amount;
    }
}
