/*
 * Two fixed priority constants, compared by identity, that choose which refresh thread handles a
 * target; the label only feeds toString.
 */
package talvatra;

public class Priority {
    public static final Priority HIGH = new Priority("high");
    public static final Priority LOW = new Priority("low");

    private final String label;
    private Priority(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
