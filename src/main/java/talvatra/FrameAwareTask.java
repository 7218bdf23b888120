package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.talvatra.MainApplication;

/**
 * The action that shows the transaction window, where the application has one.
 */
public final class FrameAwareTask {

    private FrameAwareTask() {
    }

    /**
     * The action for the application, or null when the transaction window is not enabled.
     */
    @Nullable
    public static AbstractProgressTask createIfEnabled(@NotNull MainApplication application) {
        final FrameController controller = application.getTransactionWindow();
        if (controller == null) {
            return null;
        }
        final AbstractProgressTask action = new RunnableAction2(() -> controller.show(true));
        action.setName("Transactions");
        return action;
    }
}
