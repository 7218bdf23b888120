package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.MainApplication;

/**
 * The action that shows the transaction window. The program has no transaction window, so the
 * action is never enabled and none is made.
 */
public final class FrameAwareTask {

    private FrameAwareTask() {
    }

    /**
     * The action for the application, or null when the transaction window is not enabled.
     */
    @Nullable
    public static AbstractProgressTask createIfEnabled(@NotNull MainApplication application) {
        return null;
    }
}
