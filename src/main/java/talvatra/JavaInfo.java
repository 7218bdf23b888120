package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Facts about the running Java.
 */
public final class JavaInfo {

    private JavaInfo() {
    }

    /**
     * The Java version, e.g. "25.0.1", from the runtime version property.
     */
    @NotNull
    public static String javaVersion() {
        return System.getProperty("java.runtime.version", System.getProperty("java.version", "?"));
    }
}
