package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.AbstractProgressTask;

/**
 * A context-menu entry for an external tool: the action that runs the tool, and the resources it
 * holds until the menu hides.
 */
interface ToolMenuEntry {
    @NotNull
    AbstractProgressTask getAction();

    void dispose();
}
