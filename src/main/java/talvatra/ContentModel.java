package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The edited text of one compare side, as it is to be saved.
 */
public interface ContentModel {
    @NotNull
    String getText();
}
