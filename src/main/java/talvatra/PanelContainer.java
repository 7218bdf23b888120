package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the panels of a window and arranges them by a {@link LayoutSpec}: the top-level group
 * stacks its members, each nested group splits its space the other way, and each shown panel sits
 * in a titled frame. The sizes the user gives the panels are kept by {@link #save}.
 */
public final class PanelContainer {
    @NotNull
    private final Composite composite;
    private final Map<String, Tab> panels = new LinkedHashMap<>();
    private final Map<String, Control> panelControls = new LinkedHashMap<>();
    private final Map<LayoutSpec, SashForm> groupForms = new IdentityHashMap<>();
    @Nullable
    private LayoutSpec layout;

    public PanelContainer(@NotNull final Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FillLayout());
    }

    @NotNull
    public Control getControl() {
        return composite;
    }

    public void add(@NotNull final Tab panel) {
        panels.put(panel.getId(), panel);
    }

    /**
     * A log query is one of the window's panels.
     */
    public void add(@NotNull final LogQuery query) {
        add((Tab) query);
    }

    /**
     * Whether the layout shows exactly the panels this container holds.
     */
    public boolean isCompatible(@NotNull final LayoutSpec layout) {
        final Set<String> ids = new HashSet<>();
        collectViewIds(layout, ids);
        return ids.equals(panels.keySet());
    }

    /**
     * Disposes the current arrangement and builds the given one.
     */
    public void applyLayout(@NotNull final LayoutSpec layout) {
        for (final Control child : composite.getChildren()) {
            child.dispose();
        }
        groupForms.clear();
        panelControls.clear();

        this.layout = layout;
        createGroup(layout, composite, SWT.VERTICAL);
        composite.layout(true, true);
    }

    /**
     * The arrangement as last applied or saved.
     */
    @NotNull
    public LayoutSpec getLayoutSpec() {
        return layout != null ? layout : LayoutFactory.createRoot();
    }

    /**
     * Takes the panels' current sizes into the layout.
     */
    public void save() {
        if (layout != null) {
            layout = capture(layout);
        }
    }

    /**
     * Puts the focus into the panel; a panel that the layout hides is shown first.
     */
    void showPanel(@NotNull final String id) {
        if (!panelControls.containsKey(id) && layout != null && panels.containsKey(id)) {
            save();
            applyLayout(withVisible(layout, id));
        }

        final Control control = panelControls.get(id);
        if (control != null && !control.isDisposed()) {
            control.setFocus();
        }
    }

    private void createGroup(@NotNull final LayoutSpec group, @NotNull final Composite parent, final int orientation) {
        final SashForm form = new SashForm(parent, orientation);
        groupForms.put(group, form);

        final List<Integer> weights = new ArrayList<>();
        for (final Object child : group.getChildren()) {
            if (child instanceof LayoutSpec) {
                createGroup((LayoutSpec) child, form, orientation == SWT.VERTICAL ? SWT.HORIZONTAL : SWT.VERTICAL);
                weights.add(getGroupWeight((LayoutSpec) child));
                continue;
            }

            final LayoutSpec.View view = (LayoutSpec.View) child;
            final Tab panel = panels.get(view.getId());
            if (panel == null || !view.isVisible()) {
                continue;
            }
            createFrame(panel, form);
            weights.add(view.getWeight());
        }

        if (!weights.isEmpty()) {
            form.setWeights(weights.stream().mapToInt(Integer::intValue).toArray());
        }
    }

    private void createFrame(@NotNull final Tab panel, @NotNull final Composite parent) {
        final CTabFolder frame = new CTabFolder(parent, SWT.BORDER | SWT.SINGLE);
        final CTabItem item = new CTabItem(frame, SWT.NONE);
        item.setText(panel.getTitle());
        final Control control = panel.createPanel(frame);
        item.setControl(control);
        // The panel's view becomes the window's shown one when its controls get the focus.
        if (panel.getTabInfo() != null) {
            panel.getTabInfo().register(panel.getId(), panel.getTabStops(), java.util.Collections.emptySet());
        }
        frame.setSelection(item);
        panelControls.put(panel.getId(), control);
    }

    /**
     * A nested group gets as much space across its parent as the largest share its views ask for.
     */
    private static int getGroupWeight(@NotNull final LayoutSpec group) {
        int weight = 1;
        for (final Object child : group.getChildren()) {
            weight = Math.max(weight, child instanceof LayoutSpec ? getGroupWeight((LayoutSpec) child) : ((LayoutSpec.View) child).getCrossWeight());
        }
        return weight;
    }

    @NotNull
    private LayoutSpec capture(@NotNull final LayoutSpec group) {
        final SashForm form = groupForms.get(group);
        final int[] weights = form != null && !form.isDisposed() ? form.getWeights() : new int[0];
        final LayoutSpec result = new LayoutSpec();
        int index = 0;
        for (final Object child : group.getChildren()) {
            if (child instanceof LayoutSpec) {
                result.addGroup(capture((LayoutSpec) child));
                index++;
                continue;
            }

            final LayoutSpec.View view = (LayoutSpec.View) child;
            final boolean shown = view.isVisible() && panels.containsKey(view.getId());
            final int weight = shown && index < weights.length ? Math.max(1, weights[index]) : view.getWeight();
            result.addView(view.getId(), weight, view.getCrossWeight(), view.isVisible());
            if (shown) {
                index++;
            }
        }
        return result;
    }

    @NotNull
    private static LayoutSpec withVisible(@NotNull final LayoutSpec group, @NotNull final String id) {
        final LayoutSpec result = new LayoutSpec();
        for (final Object child : group.getChildren()) {
            if (child instanceof LayoutSpec) {
                result.addGroup(withVisible((LayoutSpec) child, id));
                continue;
            }

            final LayoutSpec.View view = (LayoutSpec.View) child;
            result.addView(view.getId(), view.getWeight(), view.getCrossWeight(), view.isVisible() || view.getId().equals(id));
        }
        return result;
    }

    private static void collectViewIds(@NotNull final LayoutSpec group, @NotNull final Set<String> ids) {
        for (final Object child : group.getChildren()) {
            if (child instanceof LayoutSpec) {
                collectViewIds((LayoutSpec) child, ids);
            } else {
                ids.add(((LayoutSpec.View) child).getId());
            }
        }
    }
}
