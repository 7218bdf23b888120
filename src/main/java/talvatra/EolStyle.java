/*
 * Defines a fixed set of end-of-line styles as named constants, each with a stored value string
 * and a display name. The static block creates the constants in order. Each constructor adds its
 * instance to a registry, which is then exposed read-only as all, so all lists AS_IS, LF, CR, CRLF
 * and NATIVE in that order. fromValue maps a stored string back to a constant, and getSeparator
 * gives the characters to write.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class EolStyle extends NamedConstant {
    /**
     * Filled by the private constructor, and only the static block calls it, so it ends up holding
     * exactly the five constants.
     */
    private static final List registry = new ArrayList();

    public static final EolStyle AS_IS;
    public static final EolStyle LF;
    public static final EolStyle CR;
    public static final EolStyle CRLF;
    public static final EolStyle NATIVE;
    public static final List all;

    private final String value;
    private final String displayName;

    /**
     * Matching is exact and case-sensitive, so null, an unknown string or a different case such as
     * "lf" falls back to AS_IS.
     */
    public static EolStyle fromValue(String eol) {
        if (Objects.equals(eol, "LF"))
            return LF;
        if (Objects.equals(eol, "CR"))
            return CR;
        if (Objects.equals(eol, "CRLF"))
            return CRLF;
        if (Objects.equals(eol, "native"))
            return NATIVE;

        return AS_IS;
    }

    private EolStyle(String id, String displayName, String value) {
        super(id);

        registry.add(this);

        this.value = value;
        this.displayName = displayName;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns null both for NATIVE and for AS_IS, because the value of AS_IS is itself null.
     */
    public String getValueIfNotNative() {
        return "native".equals(this.value) ? null : this.value;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * The line separator the style writes: the platform's for NATIVE, none for AS_IS.
     */
    public String getSeparator() {
        if (this == LF) {
            return "\n";
        }
        if (this == CR) {
            return "\r";
        }
        if (this == CRLF) {
            return "\r\n";
        }
        return this == NATIVE ? System.lineSeparator() : "";
    }

    static {
        // Created first, so it comes first in all.
        AS_IS = new EolStyle("as-is", "As Is", null);
        LF = new EolStyle("lf", "LF", "LF");
        CR = new EolStyle("cr", "CR", "CR");
        CRLF = new EolStyle("crlf", "CRLF", "CRLF");
        NATIVE = new EolStyle("native", "Native", "native");
        // Wrapped only after every constant is registered; the result is an unmodifiable view over
        // the registry list.
        all = Collections.unmodifiableList(registry);
    }
}
