package com.miratra.talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

import com.miratra.sc.application.ApplicationDescriptor;
import com.miratra.sc.application.ApplicationLauncher;

import com.miratra.sc.application.Application;

/**
 * Resolves the launcher script inside the installation directory.
 */
class LauncherPathResolver extends ApplicationLauncher {
    LauncherPathResolver(ApplicationDescriptor application, Application id, int previous) {
        super(application, id, previous);
    }

    @Override
    @NotNull
    protected Path getLauncherPath(@NotNull Path home) {
        // The path is resolved relative to home, for example home/bin/talvatra.sh; existence is
        // not checked here.
        Path launcher = home.resolve("bin/talvatra.sh");
        return launcher;
    }
}
