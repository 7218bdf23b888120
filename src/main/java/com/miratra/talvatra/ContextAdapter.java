/*
 * Adapts the application services to AuthProvider. The project configuration is looked up through
 * the services' project list on every call. The repository root is the one fixed at construction.
 */
package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.RepositoryRoot;
import talvatra.AuthProvider;
import talvatra.ProjectConfiguration;

class ContextAdapter implements AuthProvider {
    final AppServices owner;
    final RepositoryRoot root;
    final MainApplication application;

    ContextAdapter(MainApplication repositoryInfo, AppServices services, RepositoryRoot repositoryRoot) {
        application = repositoryInfo;
        owner = services;
        root = repositoryRoot;
    }

    @Override
    @NotNull
    public ProjectConfiguration getProjectConfiguration() {
        // Nothing is cached here, so a change of active configuration shows up on the next call.
        return ContextAdapter.this.owner.getProjects().getActiveConfiguration();
    }

    @Override
    @NotNull
    public RepositoryRoot getRepositoryRoot() {
        return ContextAdapter.this.root;
    }
}
