package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Colours ranges of a view's content: for each content element, its colours and the range of
 * indexes it covers.
 */
public interface RangeColorProvider {
    @Nullable
    Color getBackground(@NotNull Object content);

    @Nullable
    Color getForeground(@NotNull Object content);

    int getStartIndex(@NotNull Object content);

    int getEndIndex(@NotNull Object content);
}
