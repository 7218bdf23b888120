package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.AbstractProgressTask;

/**
 * Gives the application-wide window actions that every window's menu offers.
 */
public interface ContextHolder {
    /**
     * The action that opens a new main window.
     */
    @NotNull
    AbstractProgressTask getSource();

    /**
     * The action that opens a repository browser.
     */
    @NotNull
    AbstractProgressTask getTarget();

    /**
     * The action that shows the transaction window; null when that is not enabled.
     */
    @Nullable
    AbstractProgressTask getExtra();
}
