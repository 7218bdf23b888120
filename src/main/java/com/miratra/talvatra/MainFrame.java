package com.miratra.talvatra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import talvatra.ChangeListener;
import talvatra.ComponentFrame;
import talvatra.PathEvent;
import talvatra.Toolbar;

/**
 * The root of the program's windows: the open project windows, and the global preferences they
 * share. Changed files it is told about go to the refresh of every open project window.
 */
public final class MainFrame implements ChangeListener {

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

    @Override
    public void onChange(PathEvent event) {
        for (ComponentFrame frame : children) {
            if (frame instanceof ProjectView view) {
                view.refreshState.onChange(event);
            }
        }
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
