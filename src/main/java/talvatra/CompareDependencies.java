/*
 * Bundles the services that compare and tag browser windows need and hands them out through plain
 * getters. findNode is answered by the parent NodeProvider it wraps.
 */
package talvatra;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

public final class CompareDependencies implements NodeProvider {

    private final SvnEnvironmentFactory repository;

    private final NodeIndex cache;

    private final LogCacheStore2 logService;

    private final UiStateConfig frameFactory;

    private final NodeProvider parent;

    private final Executor executor;

    public CompareDependencies(
            @NotNull final SvnEnvironmentFactory repository, @NotNull final NodeIndex cache, @NotNull final LogCacheStore2 logService,
            @NotNull final UiStateConfig frameFactory, @NotNull final NodeProvider parent, final Executor executor) {
        this.executor = executor;

        this.repository = repository;

        this.cache = cache;

        this.logService = logService;

        this.frameFactory = frameFactory;

        this.parent = parent;
    }

    @Override
    public TagBrowserSettings findNode() {
        return this.parent.findNode();
    }

    public SvnEnvironmentFactory getRepository() {
        return repository;
    }

    public NodeIndex getCache() {
        return cache;
    }

    public LogCacheStore2 getLogService() {
        return logService;
    }

    public UiStateConfig getFrameFactory() {
        return frameFactory;
    }

    public Executor getExecutor() {
        return executor;
    }
}
