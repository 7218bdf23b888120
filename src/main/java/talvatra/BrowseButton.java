package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A button that opens a repository browser.
 */
public interface BrowseButton {
    @NotNull
    Button createButton(@NotNull Composite parent);

    /**
     * The button, or null before createButton.
     */
    @Nullable
    Button getButton();
}
