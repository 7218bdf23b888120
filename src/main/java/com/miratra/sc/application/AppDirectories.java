package com.miratra.sc.application;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the application keeps its files: the settings directory (system property
 * "talvatra.settings", by default ~/.talvatra) and an explicitly configured status cache home
 * (system property "statuscache.home").
 */
public final class AppDirectories {

    private AppDirectories() {
    }

    @Nullable
    public static Path getConfiguredHome() {
        final String home = System.getProperty("statuscache.home");
        return home != null && !home.isEmpty() ? Paths.get(home) : null;
    }

    @NotNull
    public static Path getSettingsDir() {
        final String settings = System.getProperty("talvatra.settings");
        if (settings != null && !settings.isEmpty()) {
            return Paths.get(settings);
        }
        return Paths.get(System.getProperty("user.home"), ".talvatra");
    }
}
