package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page in the chain of a commit: it takes the options the previous page left, lets the user
 * refine them, and hands them on to the next page.
 */
public interface OptionsPanel {
    @NotNull
    String getTitle();

    String getDescription();

    @NotNull
    Control createControl(@NotNull Composite parent);

    @Nullable
    Control getControl();

    /**
     * Whether the page has something to offer for these options; pages that have not are skipped.
     */
    boolean allowsMultiple(@NotNull CompareOptions options);

    /**
     * Fills the page from the options the previous page left.
     */
    void loadFrom(@NotNull CompareOptions options);

    /**
     * Writes the page's choices into the options and runs onSuccess when they are complete.
     */
    void applyTo(@NotNull CompareOptions options, @NotNull Runnable onSuccess);

    void projectChanged(@NotNull Project2 project);

    void onShow();

    void onHide();

    void setActive(boolean active);
}
