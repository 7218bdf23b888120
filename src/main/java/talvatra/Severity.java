/*
 * Two singleton severities, warning and info, whose labels toString returns; the listener reports
 * skips and failures as warnings.
 */
package talvatra;

public final class Severity {

    public static final Severity WARNING = new Severity("warning");
    public static final Severity INFO = new Severity("info");

    private final String label;

    private Severity(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
