package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The two-sided viewer of a file comparison: the pane and the contents of each side.
 */
public interface CompareViewer {
    @NotNull
    SidePane getLeftPane();

    @NotNull
    SideData getLeftData();

    @NotNull
    SidePane getRightPane();

    @NotNull
    SideData getRightData();
}
