package talvatra;

import org.jetbrains.annotations.Nullable;

/**
 * A window that shows the state of the background task its task runner runs.
 */
public interface TabHost {
    /**
     * Shows the running task's message, or that none runs (null); with displayDefaultView the
     * window switches to its main view.
     */
    void showTaskState(@Nullable String message, boolean displayDefaultView);
}
