package talvatra;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the editors that work on a styled text control.
 */
public abstract class BaseEditor {

    @NotNull
    protected final StyledText styledText;

    protected BaseEditor(@NotNull StyledText styledText) {
        this.styledText = styledText;
    }
}
