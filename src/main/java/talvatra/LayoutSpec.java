package talvatra;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * How the views of a window are arranged: a group of views and nested groups that share the
 * group's space by their weights; nested groups split the space the other way.
 */
public final class LayoutSpec {
    /**
     * A view of the layout, known by its id.
     */
    public static final class View {
        private final String id;
        private final int weight;
        private final int crossWeight;
        private boolean visible;

        View(@NotNull String id, int weight, int crossWeight, boolean visible) {
            this.id = id;
            this.weight = weight;
            this.crossWeight = crossWeight;
            this.visible = visible;
        }

        @NotNull
        public String getId() {
            return id;
        }

        /**
         * The view's share of its group's space.
         */
        public int getWeight() {
            return weight;
        }

        /**
         * The view's share of the space across its group, when it stands alone there.
         */
        public int getCrossWeight() {
            return crossWeight;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Shows the view expanded, or collapsed out of sight until it is shown again.
         */
        public void setExpanded(boolean expanded) {
            this.visible = expanded;
        }
    }

    private final List<Object> children = new ArrayList<>();

    public void addView(@NotNull String id, int weight, int crossWeight, boolean visible) {
        children.add(new View(id, weight, crossWeight, visible));
    }

    public void addGroup(@NotNull LayoutSpec group) {
        children.add(group);
    }

    /**
     * The views ({@link View}) and nested groups (LayoutSpec) in their order.
     */
    @NotNull
    public List<Object> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Checks that every group holds something, every weight is positive and no view id appears
     * twice, as a layout read from the settings may not.
     */
    public void validate() throws IOException {
        validate(new HashSet<>());
    }

    private void validate(@NotNull Set<String> ids) throws IOException {
        if (children.isEmpty()) {
            throw new IOException("Empty layout group");
        }
        for (final Object child : children) {
            if (child instanceof LayoutSpec) {
                ((LayoutSpec)child).validate(ids);
                continue;
            }
            final View view = (View)child;
            if (view.weight <= 0 || view.crossWeight <= 0) {
                throw new IOException("Invalid weight of view '" + view.id + "'");
            }
            if (!ids.add(view.id)) {
                throw new IOException("View '" + view.id + "' appears twice");
            }
        }
    }
}
