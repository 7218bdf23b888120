package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.AbstractProgressTask;

/**
 * Creates the window actions that switch, reset and save the view layout and show or hide views.
 */
interface LayoutActionFactory {
    /**
     * Switches to the named layout (e.g. "main" or "review").
     */
    @NotNull
    AbstractProgressTask createLayoutAction(@NotNull String layoutName);

    @NotNull
    AbstractProgressTask createResetLayoutAction();

    @NotNull
    AbstractProgressTask createSaveLayoutAction();

    /**
     * Shows or hides the named view (e.g. "changes").
     */
    @NotNull
    AbstractProgressTask createToggleViewAction(@NotNull String viewName);
}
