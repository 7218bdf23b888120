package com.miratra.util.io;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Shortens displayed paths below the user's home directory to "~/...".
 */
public final class PathFormatter {

    private static final PathFormatter INSTANCE = new PathFormatter(System.getProperty("user.home"));

    private final String home;

    @NotNull
    public static PathFormatter getInstance() {
        return INSTANCE;
    }

    private PathFormatter(@NotNull String home) {
        this.home = home.endsWith(File.separator) ? home.substring(0, home.length() - 1) : home;
    }

    @NotNull
    public String format(@NotNull String path) {
        if (!home.isEmpty() && (path.equals(home) || path.startsWith(home + File.separator))) {
            return "~" + path.substring(home.length());
        }
        return path;
    }
}
