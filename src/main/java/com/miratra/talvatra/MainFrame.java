package com.miratra.talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import talvatra.ComponentFrame;
import talvatra.Toolbar;

/**
 * The root of the program's windows: the open project windows, and the global preferences they
 * share.
 */
public final class MainFrame {

    @NotNull
    private final Toolbar preferences;
    private final List<ComponentFrame> children = new CopyOnWriteArrayList<>();

    public MainFrame(@NotNull Toolbar preferences) {
        this.preferences = preferences;
    }

    /**
     * The global preferences.
     */
    @NotNull
    public Toolbar getContext() {
        return preferences;
    }

    /**
     * The open windows, in the order they were opened.
     */
    @NotNull
    public List<ComponentFrame> getChildren() {
        return children;
    }

    void add(@NotNull ComponentFrame frame) {
        if (!children.contains(frame)) {
            children.add(frame);
        }
    }

    void remove(@NotNull ComponentFrame frame) {
        children.remove(frame);
    }
}
