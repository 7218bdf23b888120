package com.miratra.talvatra;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import talvatra.AuthProvider;
import talvatra.ProjectDefaults;
import talvatra.ProjectFinder;
import talvatra.ProjectsConfig;
import talvatra.Toolbar;

/**
 * What a project window shares with the rest of the program: the root of the open windows, the
 * configured projects and their defaults, the global preferences, and the window's own view.
 */
public final class FrameContext {

    @NotNull
    private final MainFrame frameRoot;
    @NotNull
    private final Supplier<ProjectView> projectView;
    @NotNull
    private final ProjectsConfig projectsConfig;
    @NotNull
    private final ProjectDefaults workspace;
    @NotNull
    private final AuthProvider authProvider;
    @NotNull
    private final ProjectFinder projectFinder;

    public FrameContext(@NotNull MainFrame frameRoot, @NotNull ProjectView projectView, @NotNull ProjectsConfig projectsConfig, @NotNull ProjectDefaults workspace, @NotNull AuthProvider authProvider) {
        this(frameRoot, () -> projectView, projectsConfig, workspace, authProvider);
    }

    /**
     * The program's own context, whose view is the project window the supplier names when asked.
     */
    public FrameContext(@NotNull MainFrame frameRoot, @NotNull Supplier<ProjectView> projectView, @NotNull ProjectsConfig projectsConfig, @NotNull ProjectDefaults workspace, @NotNull AuthProvider authProvider) {
        this.frameRoot = frameRoot;
        this.projectView = projectView;
        this.projectsConfig = projectsConfig;
        this.workspace = workspace;
        this.authProvider = authProvider;
        this.projectFinder = new ProjectFinder(projectsConfig, workspace);
    }

    @NotNull
    public MainFrame getFrameRoot() {
        return frameRoot;
    }

    @NotNull
    public ProjectView getProjectView() {
        return projectView.get();
    }

    @NotNull
    public ProjectsConfig getProjectsConfig() {
        return projectsConfig;
    }

    @NotNull
    public ProjectDefaults getWorkspace() {
        return workspace;
    }

    @NotNull
    public ProjectFinder getProjectFinder() {
        return projectFinder;
    }

    /**
     * The global preferences.
     */
    @NotNull
    public Toolbar getTreeModel() {
        return frameRoot.getContext();
    }

    @NotNull
    public AuthProvider getAuthProvider() {
        return authProvider;
    }
}
