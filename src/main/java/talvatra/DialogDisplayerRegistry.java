/*
 * Hands out dialog displayers and tracks whether any shell is active. getDisplayer returns one
 * shared ManagerDialogDisplayer for the whole registry. displayerFor creates a
 * ShellDialogDisplayer bound to one shell and adds a dispose listener that drops that shell from
 * shellEntries. Callbacks are kept in a list guarded by this object's lock and are fired from a
 * copy. findActiveShell and findNestedShell search the tree of shells by style bits.
 */
package talvatra;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DialogDisplayerRegistry {

    /**
     * Activates the displayer's shell when it has one; a displayer whose shell is null is left
     * alone.
     */
    public static void activate(@NotNull ActionContext2 displayer) {
        if (displayer == null) {
            failNullArgument(0);
        }
        Shell shell = displayer.getShell();
        if (shell != null) {
            shell.setActive();
        }
    }

    /**
     * Keyed by Shell. displayerFor refuses a shell that is already present, and disposeListener
     * removes the entry when its shell is disposed.
     */
    final Map shellEntries = new HashMap();
    private final List callbacks = new LinkedList();
    private final ActionContext2 displayer = new ManagerDialogDisplayer(this);
    private final Listener disposeListener = (Listener) event -> {
        Shell shell = (Shell) Preconditions.checkNotNull((Shell) event.widget);
        shellEntries.remove(shell);
    };
    /**
     * Written by the activation listener added in the constructor: true while the new active shell
     * is non-null, false once none is active.
     */
    private boolean shellActive;

    public DialogDisplayerRegistry() {
        ApplicationContext.addActivationListener((oldShell, newShell) -> shellActive = newShell != null);
    }

    public ActionContext2 getDisplayer() {
        return displayer;
    }

    public synchronized void addCallback(@NotNull DisplayerCallback callback) {
        if (callback == null) {
            failNullArgument(1);
        }
        // Registering the same callback twice fails this check.
        Preconditions.check(!callbacks.contains(callback));
        callbacks.add(callback);
    }

    public synchronized void removeCallback(@NotNull DisplayerCallback callback) {
        if (callback == null) {
            failNullArgument(2);
        }
        // Removing a callback that was never registered fails the check, because remove returns
        // false.
        Preconditions.check(callbacks.remove(callback));
    }

    public synchronized ActionContext2 displayerFor(@NotNull Shell shell) {
        if (shell == null) {
            failNullArgument(3);
        }
        // Each call also adds disposeListener to the shell, so the same listener instance serves
        // every shell.
        Preconditions.check(!shellEntries.containsKey(shell));
        shell.addListener(SWT.Dispose, disposeListener);
        return new ShellDialogDisplayer(this, shell);
    }

    /**
     * Copies the list under the lock and runs the callbacks outside it, in registration order. A
     * callback may therefore call addCallback or removeCallback without changing the current pass.
     * An empty list returns without building a copy.
     */
    public void fireCallbacks() {
        DisplayerCallback[] callbacks;
        synchronized (this) {
            if (this.callbacks.isEmpty()) {
                return;
            }
            callbacks = (DisplayerCallback[]) this.callbacks.toArray(new DisplayerCallback[0]);
        }
        for (DisplayerCallback callback : callbacks) {
            callback.execute();
        }
    }

    public boolean isShellActive() {
        // assertUiThread limits reads of the flag to the UI thread.
        ApplicationContext.assertUiThread();
        return shellActive;
    }

    @Nullable
    final Shell findActiveShell() {
        return findShell(null);
    }

    /**
     * Depth-first search that starts from the display's top-level shells when parent is null,
     * skipping disposed and ignored shells. It returns the first leaf shell that has the tested
     * style bit. A shell with child shells never counts itself: if A has the bit and its only
     * child B lacks it, the result is null.
     */
    @Nullable
    private Shell findShell(@Nullable Shell parent) {
        Shell[] children = parent != null ? parent.getShells() : Display.getCurrent().getShells();
        if (children.length == 0) {
            // a leaf shell counts only if it is application-modal
            if (parent != null && (parent.getStyle() & 0x10000) != 0) {
                return parent;
            }
            return null;
        } else {
            for (Shell child : children) {
                if (!child.isDisposed() && !ViewHost.isIgnoredShell(child)) {
                    Shell found = findShell(child);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Follows the first child shell that is not ignored and has any of the tested style bits, and
     * recurses into it, returning the deepest one found. For parent P with qualifying child M,
     * which in turn has qualifying child N, the result is N; if M has no qualifying child, it is
     * M. A disposed parent, or one with no qualifying child, gives null.
     */
    @Nullable
    Shell findNestedShell(@NotNull Shell parent) {
        if (parent == null) {
            failNullArgument(4);
        }
        if (parent.isDisposed()) {
            return null;
        } else {
            for (Shell shell : parent.getShells()) {
                // Child shells of a live parent are expected to be undisposed; a disposed child
                // fails this check.
                Preconditions.check(!shell.isDisposed());
                // descend into the first modal child shell
                if (!ViewHost.isIgnoredShell(shell) && (shell.getStyle() & 0x18000) != 0) {
                    Shell nested = findNestedShell(shell);
                    return nested != null ? nested : shell;
                }
            }
            return null;
        }
    }

    private static void failNullArgument(int index) {
        String message = String.format("Argument %s for @NotNull parameter must not be null", "0");
        throw new IllegalArgumentException(message);
    }
}
