package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.UiAction;

/**
 * Creates the window actions that switch, reset and save the view layout and show or hide views.
 */
interface LayoutActionFactory {
    /**
     * Switches to the named layout (e.g. "main" or "review").
     */
    @NotNull
    UiAction createLayoutAction(@NotNull String layoutName);

    @NotNull
    UiAction createResetLayoutAction();

    @NotNull
    UiAction createSaveLayoutAction();

    /**
     * Shows or hides the named view (e.g. "changes").
     */
    @NotNull
    UiAction createToggleViewAction(@NotNull String viewName);
}
