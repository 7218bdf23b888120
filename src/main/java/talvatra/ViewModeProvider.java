package talvatra;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Which view of a window shows, by its id ("directories" or "files"), told to listeners when it
 * changes; the directories show first.
 */
public final class ViewModeProvider implements ViewFilter, TabContainer {

    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile String viewMode = "directories";

    @NotNull
    public String getViewMode() {
        return viewMode;
    }

    /**
     * The shown view's id, as the window's pages and models read it.
     */
    @Override
    @NotNull
    public String getKind() {
        return viewMode;
    }

    /**
     * Shows another view: to be called when the user switches to the view of that id.
     */
    public void setViewMode(@NotNull final String viewMode) {
        if (this.viewMode.equals(viewMode)) {
            return;
        }
        this.viewMode = viewMode;
        for (final Runnable listener : listeners) {
            listener.run();
        }
    }

    public void addListener(@NotNull final Runnable listener) {
        listeners.add(listener);
    }

    /**
     * Makes the view of the id the shown one whenever one of its controls or filter controls gets
     * the focus.
     */
    public void register(@NotNull final String viewMode, @NotNull final Set<? extends Control> controls, @NotNull final Set<? extends Control> filterControls) {
        for (final Control control : controls) {
            control.addListener(SWT.FocusIn, event -> setViewMode(viewMode));
        }
        for (final Control control : filterControls) {
            control.addListener(SWT.FocusIn, event -> setViewMode(viewMode));
        }
    }
}
