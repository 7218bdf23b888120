package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.ProjectsConfig;
import talvatra.RepositoryConfiguration;
import talvatra.Toolbar;

/**
 * The stores the whole program shares: the configured projects, the repository configuration with
 * its credentials, and the global preferences.
 */
public final class AppServices {

    @NotNull
    private final ProjectsConfig projects;
    @NotNull
    private final RepositoryConfiguration credentials;
    @NotNull
    private final Toolbar preferences;

    public AppServices(@NotNull ProjectsConfig projects, @NotNull RepositoryConfiguration credentials, @NotNull Toolbar preferences) {
        this.projects = projects;
        this.credentials = credentials;
        this.preferences = preferences;
    }

    @NotNull
    public ProjectsConfig getProjects() {
        return projects;
    }

    /**
     * The repository configuration, which holds the credentials.
     */
    @NotNull
    public RepositoryConfiguration getCredentials() {
        return credentials;
    }

    /**
     * The global preferences.
     */
    @NotNull
    public Toolbar getRepositories() {
        return preferences;
    }
}
