/*
 * Callback told which file key changed, at what depth and when.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface FileChangeListener {
    void fileChanged(@NotNull FileKey changedNode, @NotNull Depth3 triggerDepth, long timestamp);

}
