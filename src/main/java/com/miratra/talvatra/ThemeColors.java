package com.miratra.talvatra;

import talvatra.ColorMath;
import talvatra.TextStyle2;

/**
 * The text styles of lists and trees: hints, new and inactive entries, warnings and the states of
 * changed properties.
 */
public final class ThemeColors {
    /** Secondary details, e.g. a revision after a name. */
    public static final TextStyle2 infoType = new TextStyle2(ColorMath.MUTED);
    public static final TextStyle2 newType = new TextStyle2(new ColorMath(0, 128, 0));
    public static final TextStyle2 nonActiveType = new TextStyle2(ColorMath.gray(160));
    public static final TextStyle2 warningType = new TextStyle2(new ColorMath(192, 96, 0));
    public static final TextStyle2 propertiesAddedType = new TextStyle2(new ColorMath(0, 128, 0));
    public static final TextStyle2 propertiesModifiedType = new TextStyle2(new ColorMath(0, 0, 192));
    public static final TextStyle2 propertiesRemovedType = new TextStyle2(new ColorMath(192, 0, 0));

    private ThemeColors() {
    }
}
