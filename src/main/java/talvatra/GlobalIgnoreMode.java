/*
 * A closed set of three ignore modes. Each constructor call appends its instance to a private
 * list, and all exposes that list read-only in declaration order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GlobalIgnoreMode
extends NamedValue {
    /**
     * Declared before the constants so that the list already exists when their constructors add to
     * it.
     */
    private static final List instances = new ArrayList();
    public static final List all = Collections.unmodifiableList(instances);
    public static final GlobalIgnoreMode OFF = new GlobalIgnoreMode("off");
    public static final GlobalIgnoreMode GLOBAL_IGNORES = new GlobalIgnoreMode("global-ignores");
    public static final GlobalIgnoreMode CUSTOM = new GlobalIgnoreMode("custom");

    private GlobalIgnoreMode(String string) {
        super(string, string);
        instances.add(this);
    }
}
