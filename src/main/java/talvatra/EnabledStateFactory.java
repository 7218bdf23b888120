package talvatra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Switches the mouse cursor of a group of controls: each state created here stands for one SWT
 * cursor style (such as SWT.CURSOR_WAIT) and shows it over the controls while the state is on.
 * When several states are on, the one turned on last wins.
 */
public final class EnabledStateFactory {
    private final List<Control> controls = new CopyOnWriteArrayList<>();
    private final List<Integer> activeCursors = new ArrayList<>();

    /**
     * A wait-cursor state for the control.
     */
    @NotNull
    public static EnabledState create(@NotNull final Control control) {
        return create(SWT.CURSOR_WAIT, control);
    }

    /**
     * A state for the cursor style over the control.
     */
    @NotNull
    public static EnabledState create(final int cursorStyle, @NotNull final Control control) {
        final EnabledStateFactory factory = new EnabledStateFactory();
        factory.attach(control);
        return factory.create(cursorStyle);
    }

    /**
     * A state for the cursor style over this factory's controls; it starts off.
     */
    @NotNull
    public EnabledState create(final int cursorStyle) {
        return new EnabledState() {
            @Override
            public void setEnabled(final boolean enabled) {
                setCursorActive(cursorStyle, enabled);
            }
        };
    }

    /**
     * Adds the control; it gets the cursor of the states that are on.
     */
    public void attach(@NotNull final Control control) {
        controls.add(control);
        control.addListener(SWT.Dispose, event -> controls.remove(control));
        apply(control);
    }

    public void register(@NotNull final Control control) {
        attach(control);
    }

    /**
     * May be called on any thread; the cursors change on the UI thread.
     */
    private void setCursorActive(final int cursorStyle, final boolean active) {
        synchronized (activeCursors) {
            activeCursors.remove(Integer.valueOf(cursorStyle));
            if (active) {
                activeCursors.add(cursorStyle);
            }
        }
        for (final Control control : new ArrayList<>(controls)) {
            if (control.isDisposed()) {
                continue;
            }
            final Display display = control.getDisplay();
            if (display.getThread() == Thread.currentThread()) {
                apply(control);
            } else {
                display.asyncExec(() -> apply(control));
            }
        }
    }

    private void apply(@NotNull final Control control) {
        if (control.isDisposed()) {
            return;
        }
        @Nullable final Integer style;
        synchronized (activeCursors) {
            style = activeCursors.isEmpty() ? null : activeCursors.get(activeCursors.size() - 1);
        }
        control.setCursor(style != null ? control.getDisplay().getSystemCursor(style) : null);
    }
}
