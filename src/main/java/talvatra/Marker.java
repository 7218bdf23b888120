package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of a toolbar layout, such as an action or a spacer.
 */
public interface Marker {
    void accept(@NotNull MarkerVisitor visitor);
}
