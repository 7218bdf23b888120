/*
 * Shakes a dialog's shell sideways. start records the shell's location on first use and starts a
 * repeating 50 ms timer. Each tick calls advance, which moves the shell to origin.x plus the next
 * offset until all five are used, and then stops the timer. The last offset is 0, so the shell
 * ends at its recorded position.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ShakeEffect {

    /**
     * Offsets from the origin's x per tick: +10, -10, +5, -5 and then 0; y never changes.
     */
    private static final int[] OFFSETS = new int[]{10, -10, 5, -5, 0};

    private final ViewHost dialog;
    private final TimerBase timer;

    private Point origin;
    private int step;

    public ShakeEffect(@NotNull ViewHost dialog) {
        if (dialog == null) {
            failNullArgument(0);
        }
        this.dialog = dialog;
        this.timer = new ShakeTimer(this, 50, true, dialog.getShell());
    }

    public void start() {
        // The origin is captured only once, so a restart during a shake returns to the first
        // position rather than to a displaced one. The close listener that stops the timer is also
        // added only once.
        if (this.origin == null) {
            Shell shell = this.dialog.getShell();
            this.origin = shell.getLocation();
            shell.addListener(SWT.Close, event -> timer.stop());
        }

        // Resetting step replays the whole sequence on every start.
        this.step = 0;
        this.timer.start();
    }

    final void advance() {
        if (this.step == OFFSETS.length) {
            this.timer.stop();
        } else {
            Shell shell = this.dialog.getShell();
            // While the shell is hidden, step does not advance and the timer keeps ticking, so the
            // sequence resumes once the shell is visible.
            if (!shell.isVisible()) {
                return;
            }
            Point origin = this.origin;
            shell.setLocation(origin.x + OFFSETS[this.step], origin.y);
            ++this.step;
        }
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
