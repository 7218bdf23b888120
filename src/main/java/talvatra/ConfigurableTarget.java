package talvatra;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

/**
 * Something that adds behaviour to a text widget, such as completion in a message editor.
 */
public interface ConfigurableTarget {
    void attach(@NotNull StyledText text);
}
