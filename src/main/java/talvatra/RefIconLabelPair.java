package talvatra;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An icon and a label drawn next to a graph node, such as a tag or branch name.
 */
public final class RefIconLabelPair {
    @Nullable
    private final Image icon;
    private final String label;

    public RefIconLabelPair(@Nullable final Image icon, @NotNull final String label) {
        this.icon = icon;
        this.label = label;
    }

    @Nullable
    public Image getIcon() {
        return icon;
    }

    @NotNull
    public String getLabel() {
        return label;
    }
}
