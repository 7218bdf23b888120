package com.miratra.sc.application;

import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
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

    /**
     * The display whose colors the application's windows are drawn with.
     */
    @NotNull
    default Display getColorPalette() {
        return Display.getDefault();
    }
}
