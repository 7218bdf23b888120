/*
 * Defines three ranked applicability levels, STATUS above COMMANDS above NONE, and compares them
 * by their rank rather than by identity.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Applicability extends EnumValue
{
    public static final Applicability STATUS = new Applicability("status", 2);
    public static final Applicability COMMANDS = new Applicability("commands", 1);
    public static final Applicability NONE = new Applicability("none", 0);
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(new Applicability[] {STATUS, COMMANDS, NONE}));
    private final int rank;

    /**
     * True when requested ranks at or above required; for example STATUS (2) against COMMANDS (1)
     * gives true, and NONE (0) against COMMANDS gives false.
     */
    public static boolean isAtLeast(Applicability requested, Applicability required)
    {
        return requested.rank >= required.rank;
    }

    private Applicability(final String name, final int rank)
    {
        super(name);
        this.rank = rank;
    }
}
