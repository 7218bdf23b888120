package com.miratra.util.io;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Shows files in the platform's file viewer (Explorer, Finder or a file manager).
 */
public interface FileRevealer {
    boolean canReveal();

    /**
     * The viewer's name for labels, e.g. "Explorer".
     */
    @NotNull
    String getViewerName();

    /**
     * Opens the viewer on the file's directory.
     */
    void reveal(@NotNull Path file);

    /**
     * Opens the viewer with the file selected.
     */
    void selectRevision(@NotNull Path file);
}
