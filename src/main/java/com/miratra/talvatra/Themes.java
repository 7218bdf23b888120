package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.Platform;
import talvatra.Theme;

/**
 * The look the windows are laid out with; its measures follow the platform's guidelines.
 */
public final class Themes {

    private static final Theme CURRENT = Platform.isMacOs() ? new Theme(20, 8)
            : Platform.isWindows() ? new Theme(11, 7)
            : new Theme(12, 6);

    private Themes() {
    }

    @NotNull
    public static Theme getCurrent() {
        return CURRENT;
    }
}
