package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/**
 * Theme colours of the revision graph's nodes, looked up on each request.
 */
public final class GraphColors2 {
    private final ColorLookup colors;

    public GraphColors2(@NotNull final ColorLookup colors) {
        this.colors = colors;
    }

    /**
     * The fill colour of a node; nodes whose attribute is disabled are drawn in the disabled
     * colour.
     */
    @NotNull
    public Color getNodeColor(@NotNull final Attribute attribute) {
        return colors.getColor(attribute.enabled() ? "graph.dot" : "graph.disabledForeground");
    }

    @NotNull
    public Color getBorderColor() {
        return colors.getColor("graph.dotOuterSelected");
    }
}
