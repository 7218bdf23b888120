package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Cancel token of a model refresh: cancelled when the caller's token is, or once the model is
 * closed.
 */
public final class RefreshCallbacks implements CancelToken {
    @Nullable
    private final CancelToken cancelToken;
    @NotNull
    private final WorkingCopyModel model;

    public RefreshCallbacks(@Nullable CancelToken cancelToken, @NotNull WorkingCopyModel model) {
        this.cancelToken = cancelToken;
        this.model = model;
    }

    @Override
    public boolean isCancelled() {
        return model.isClosed() || cancelToken != null && cancelToken.isCancelled();
    }

    @Override
    public void setCancelled(boolean cancelled) {
        if (cancelToken != null) {
            cancelToken.setCancelled(cancelled);
        }
    }

    @Override
    public void setInteractive(boolean interactive) {
        if (cancelToken != null) {
            cancelToken.setInteractive(interactive);
        }
    }

    @Override
    public void setCancellable(boolean cancellable) {
        if (cancelToken != null) {
            cancelToken.setCancellable(cancellable);
        }
    }

    @Override
    public boolean isStale() {
        return cancelToken != null && cancelToken.isStale();
    }

    @Override
    public void onFinished(boolean failed) {
        if (cancelToken != null) {
            cancelToken.onFinished(failed);
        }
    }
}
