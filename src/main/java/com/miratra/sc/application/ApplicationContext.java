package com.miratra.sc.application;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The directories a process runs with: where it is installed, where its settings live and where it
 * keeps its data.
 */
public final class ApplicationContext {

    private final Path installationDirectory;
    private final Path settingsDirectory;
    private final Path dataDirectory;

    @NotNull
    public static ApplicationContext create(@NotNull Path installationDirectory, @NotNull Path settingsDirectory, @NotNull Path dataDirectory) {
        return new ApplicationContext(installationDirectory, settingsDirectory, dataDirectory);
    }

    private ApplicationContext(Path installationDirectory, Path settingsDirectory, Path dataDirectory) {
        this.installationDirectory = installationDirectory;
        this.settingsDirectory = settingsDirectory;
        this.dataDirectory = dataDirectory;
    }

    @NotNull
    public Path getInstallationDirectory() {
        return installationDirectory;
    }

    @NotNull
    public Path getSettingsDirectory() {
        return settingsDirectory;
    }

    @NotNull
    public Path getDataDirectory() {
        return dataDirectory;
    }
}
