package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Base of listeners that follow a command's notifications (ignored unless overridden) and act
 * once the command has finished.
 */
public abstract class FinishListenerAdapter extends NoOpNotifyListener implements FinishListener {

    /**
     * Called once after the command has finished, with what it collected.
     */
    @Override
    public abstract void onFinished(@NotNull StatusCollector2 collector, @NotNull SvnSession session, @NotNull LocalState state);
}
