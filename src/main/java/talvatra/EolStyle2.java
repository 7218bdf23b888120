/*
 * Fixed set of named line-ending styles, each holding its separator text. values lists them in
 * declaration order: platform, lf, cr, crlf.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EolStyle2 extends NamedConstant {
    private static final List allStyles = new ArrayList();
    public static final EolStyle2 PLATFORM;
    public static final EolStyle2 LF;
    public static final EolStyle2 CR;
    public static final EolStyle2 CRLF;
    public static final List values;
    private final String lineSeparator;

    private EolStyle2(String name, String lineSeparator) {
        super(name);
        // allStyles is declared above the constants, so it is already initialized when the static
        // block builds them and each one registers itself here.
        allStyles.add(this);
        this.lineSeparator = lineSeparator;
    }

    static {
        PLATFORM = new EolStyle2("platform", Preferences.SEPARATOR);
        LF = new EolStyle2("lf", "\n");
        CR = new EolStyle2("cr", "\r");
        CRLF = new EolStyle2("crlf", "\r\n");
        values = Collections.unmodifiableList(allStyles);
    }
}
