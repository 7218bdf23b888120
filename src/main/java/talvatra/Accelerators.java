package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Sets the keyboard accelerators of menu items.
 */
final class Accelerators {
    private Accelerators() {
    }

    /**
     * Sets the accelerator, modifiers ORed with the key code, or clears it for 0. A key without
     * modifier is shown in the label only, so that typing it in a text field is not taken by the
     * menu; Esc, which types nothing, stays an accelerator (Stop).
     */
    static void setAccelerator(@NotNull final MenuItem item, final int accelerator) {
        final boolean plainKey = (accelerator & SWT.MODIFIER_MASK) == 0 && (accelerator & SWT.KEY_MASK) < 0x80
                && accelerator != SWT.ESC;
        item.setAccelerator(plainKey ? 0 : accelerator);
    }
}
