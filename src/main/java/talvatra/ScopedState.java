package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Guards the scans of one working copy: they are given up once the cancel token is cancelled and
 * pause while the shared limiter is paused; each scan scope takes one of the limiter's slots.
 */
class ScopedState implements ScopeListener, StateGuard {
    @NotNull
    private final CancelToken cancelToken;
    @Nullable
    private final Listener2 limiter;

    /**
     * @param limiter the limiter shared by the scans of all working copies; null for none
     */
    public ScopedState(@NotNull final CancelToken cancelToken, @Nullable final Listener2 limiter) {
        this.cancelToken = cancelToken;
        this.limiter = limiter;
    }

    @Override
    public void enter() {
        if (limiter != null) {
            limiter.enter();
        }
    }

    @Override
    public void exit() {
        if (limiter != null) {
            limiter.exit();
        }
    }

    @Override
    public boolean isPending() {
        return limiter != null && limiter.isPaused();
    }

    @Override
    public boolean isComplete() {
        return cancelToken.isCancelled();
    }
}
