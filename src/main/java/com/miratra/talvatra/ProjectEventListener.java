package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;

import talvatra.RepositoryRoot;
import talvatra.ResolveStep;

/**
 * Told when the state below a repository root of the project changed, optionally by a resolve step.
 */
public interface ProjectEventListener {
    void onChanged(@NotNull RepositoryRoot root);

    void onChangedWith(@NotNull RepositoryRoot root, @NotNull ResolveStep step);
}
