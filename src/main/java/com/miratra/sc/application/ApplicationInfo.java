package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

/**
 * Texts about the application's setup that messages refer the user to.
 */
public final class ApplicationInfo {

    private ApplicationInfo() {
    }

    /**
     * How to give the application more memory.
     */
    @NotNull
    public static String getHelpText() {
        return "To give TalvaTra more memory, raise the -Xmx value in the file talvatra.vmoptions in the "
                + "settings directory (" + AppDirectories.getSettingsDir() + ") and restart TalvaTra.";
    }
}
