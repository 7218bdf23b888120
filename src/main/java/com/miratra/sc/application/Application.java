package com.miratra.sc.application;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The running desktop application: where it is installed, saving its state and shutting down.
 */
public interface Application {
    @NotNull
    Path getInstallationPath();

    /**
     * Writes pending settings to disk.
     */
    void flush();

    /**
     * Registers work to run when the application exits.
     */
    void runOnExit(@NotNull Runnable runnable);

    /**
     * Runs the exit work and ends the application.
     */
    void exit();
}
