package talvatra;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the view contexts that actions work on: keeps the processing state and tells its
 * listeners when the context or its selection changes.
 */
public abstract class AbstractContext {
    private final List<Runnable> selectionListeners = new CopyOnWriteArrayList<>();
    private final List<ChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private volatile boolean processing;

    /** True while a session works on this context. */
    public boolean isBusy() {
        return processing;
    }

    /** Marks the context busy or idle; listeners hear of each change. */
    public void setProcessing(final boolean processing) {
        if (this.processing != processing) {
            this.processing = processing;
            refresh();
        }
    }

    /** A callback that sets the processing state of this context. */
    @NotNull
    public ProcessingCallback getProcessingCallback() {
        return this::setProcessing;
    }

    public void addSelectionListener(@NotNull final Runnable listener) {
        selectionListeners.add(listener);
    }

    public void addChangeListener(@NotNull final ChangeListener listener) {
        changeListeners.add(listener);
    }

    /** The context may have changed: every listener re-reads it. */
    public void refresh() {
        for (final Runnable listener : selectionListeners) {
            listener.run();
        }
        for (final ChangeListener listener : changeListeners) {
            listener.onChanged(null, Collections.emptyList());
        }
    }
}
