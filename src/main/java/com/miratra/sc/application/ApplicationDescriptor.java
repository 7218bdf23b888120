package com.miratra.sc.application;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Names an application for its launcher: the base name of its launcher, properties and VM options
 * files, and its settings directory.
 */
public interface ApplicationDescriptor {
    @NotNull
    String getName();

    @NotNull
    Path getSettingsDirectory();
}
