package com.miratra.sc.application;

import org.jetbrains.annotations.NotNull;

/**
 * What the application offers for ending itself: whether it can restart, and the action doing so
 * (or exiting where it can't).
 */
public interface ApplicationHooks {
    boolean isRestartSupported();

    @NotNull
    Runnable getRestartAction();
}
