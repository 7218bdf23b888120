package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Timer started when a frame of the program becomes active: each tick refreshes the working
 * copies of all refresh controllers, if refreshing on frame activation is enabled.
 */
final class ActivationTimer extends PeriodicTask {
    /**
     * Element 0 counts the ticks still to run; a repeating timer stops when it reaches 0.
     */
    private final int[] remainingTicks;

    ActivationTimer(final boolean repeats, @NotNull final int[] remainingTicks) {
        super(repeats);
        this.remainingTicks = remainingTicks;
    }

    @Override
    protected void onTick() {
        remainingTicks[0]--;
        if (remainingTicks[0] <= 0) {
            stop();
        }

        if (RefreshController.refreshOnShellActivationProp.getValue()) {
            RefreshController.log.debug("Refreshing on frame activation");
            RefreshController.refreshAll();
        }
    }
}
