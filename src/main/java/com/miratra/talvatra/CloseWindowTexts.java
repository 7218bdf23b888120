package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of the question shown when a window is closed (or, forced, the program exits) while
 * operations are still running.
 */
public final class CloseWindowTexts {

    private CloseWindowTexts() {
    }

    @NotNull
    public static String getCloseOrExitLabel(boolean exit) {
        return exit ? "Exit" : "Close Window";
    }

    @NotNull
    public static String getForceLabel(boolean exit) {
        return exit ? "Exit anyway" : "Close anyway";
    }
}
