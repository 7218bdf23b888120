/*
 * Defines a fixed set of three add options, each pairing a key passed to EnumValue, a display
 * label and an AddMode. Every instance registers itself while it is constructed, and `all` exposes
 * that registration list read-only.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AddOption
        extends EnumValue
        implements Option {
    /**
     * Declared before the constants so it is already initialized when their constructors call
     * registry.add. Moved below them, class initialization would throw NullPointerException.
     */
    private static final List registry = new ArrayList();

    /**
     * Add As-Is.
     */
    public static final AddOption ADD_AS_IS = new AddOption("add-as-is", "Add 'As Is'", AddMode.ADD_AS_IS);

    /**
     * Add As Binary.
     */
    public static final AddOption ADD_AS_BINARY = new AddOption("add-as-binary", "Add as Binary", AddMode.ADD_AS_BINARY);

    /**
     * Report Error.
     */
    public static final AddOption REPORT_ERROR = new AddOption("report-error", "Report Error", AddMode.REPORT_ERROR);

    /**
     * All add options.
     */
    public static final List all = Collections.unmodifiableList(registry);

    private final String label;
    @SuppressWarnings({"FieldCanBeLocal"})
    private final AddMode action;

    private AddOption(String back, String label, AddMode action) {
        super(back);
        this.label = label;
        this.action = action;
        registry.add(this);
    }

    @Override
    public String getLabel() {
        return label;
    }
}
