package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of one comparison: the window title, the file name of each side (used to pick a tool
 * and to name temporary copies) and the label shown above each side.
 */
public final class CompareTitles {
    private final String title;
    private final String leftPath;
    private final String rightPath;
    private final String leftTitle;
    private final String rightTitle;

    public CompareTitles(@NotNull final String title, @NotNull final String leftPath, @NotNull final String rightPath,
                         @NotNull final String leftTitle, @NotNull final String rightTitle) {
        this.title = title;
        this.leftPath = leftPath;
        this.rightPath = rightPath;
        this.leftTitle = leftTitle;
        this.rightTitle = rightTitle;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @NotNull
    public String getLeftPath() {
        return leftPath;
    }

    @NotNull
    public String getRightPath() {
        return rightPath;
    }

    @NotNull
    public String getLeftTitle() {
        return leftTitle;
    }

    @NotNull
    public String getRightTitle() {
        return rightTitle;
    }
}
