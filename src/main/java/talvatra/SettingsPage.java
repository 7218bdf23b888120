package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A page of the preferences or of another settings dialog: it has a title, builds its controls and
 * gives its widgets mnemonics distinct from those of the dialog.
 */
public interface SettingsPage {
    /**
     * The title of the page, as shown in the page list or tab.
     */
    @NotNull
    String getTitle();

    /**
     * Creates the page's controls in the parent; returns the page's top control.
     */
    @NotNull
    Control createControl(@NotNull Composite parent);

    /**
     * Gives the page's buttons and labels mnemonics distinct from the dialog's other widgets; called
     * after {@link #createControl(Composite)}.
     */
    void bind(@NotNull Settings2 mnemonics);
}
