package talvatra;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The sidebar of a window: panes arranged by a layout that a preference keeps between sessions,
 * each of which a toggle action shows or hides.
 */
public abstract class PaneContainer {
    @NotNull
    private final PanelContainer panels;
    @NotNull
    private final Preference preference;
    private final Map<String, AbstractProgressTask> toggleActions = new LinkedHashMap<>();

    protected PaneContainer(@NotNull final Composite parent, @NotNull final Preference preference) {
        this.panels = new PanelContainer(parent);
        this.preference = preference;
    }

    /**
     * The arrangement used when the preference holds none that fits the added panes.
     */
    @NotNull
    protected abstract LayoutSpec createLayout();

    public void addPane(@NotNull final Tab pane) {
        panels.add(pane);
    }

    @NotNull
    public Control getControl() {
        return panels.getControl();
    }

    /**
     * Builds the panes in the stored arrangement, or in the default one.
     */
    public void activate() {
        final LayoutSpec stored = readLayout();
        applyLayout(stored != null ? stored : createLayout());
        updateToggleActions();
    }

    /**
     * Builds the panes in the arrangement they are first shown in; subclasses may adjust it first.
     */
    protected void applyLayout(@NotNull final LayoutSpec layout) {
        panels.applyLayout(layout);
    }

    /**
     * The action that shows the pane when hidden and hides it when shown; selected while shown.
     */
    @NotNull
    public AbstractProgressTask getToggleAction(@NotNull final String id) {
        return toggleActions.computeIfAbsent(id, key -> {
            final AbstractProgressTask action = new AbstractProgressTask() {
                @Override
                protected void execute() {
                    toggle(key);
                }
            };
            action.setSelectable(true);
            action.setSelected(isVisible(panels.getLayoutSpec(), key));
            return action;
        });
    }

    /**
     * Stores the current arrangement, with the sizes the user gave the panes, and disposes the
     * panes.
     */
    public void dispose() {
        panels.save();
        preference.setValue(LayoutFactory.serialize(panels.getLayoutSpec()));
        if (!panels.getControl().isDisposed()) {
            panels.getControl().dispose();
        }
    }

    private void toggle(@NotNull final String id) {
        panels.save();
        final LayoutSpec layout = panels.getLayoutSpec();
        panels.applyLayout(withVisibility(layout, id, !isVisible(layout, id)));
        updateToggleActions();
    }

    private void updateToggleActions() {
        final LayoutSpec layout = panels.getLayoutSpec();
        for (final Map.Entry<String, AbstractProgressTask> entry : toggleActions.entrySet()) {
            entry.getValue().setSelected(isVisible(layout, entry.getKey()));
        }
    }

    /**
     * The stored arrangement; null when none is stored, or it does not parse or does not hold
     * exactly the added panes, so that the default arrangement takes its place.
     */
    @Nullable
    private LayoutSpec readLayout() {
        final String text = preference.getValue();
        if (text == null) {
            return null;
        }
        try {
            final LayoutSpec layout = LayoutFactory.parse(text);
            layout.validate();
            return panels.isCompatible(layout) ? layout : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean isVisible(@NotNull final LayoutSpec group, @NotNull final String id) {
        for (final Object child : group.getChildren()) {
            if (child instanceof LayoutSpec) {
                if (isVisible((LayoutSpec) child, id)) {
                    return true;
                }
                continue;
            }
            final LayoutSpec.View view = (LayoutSpec.View) child;
            if (view.getId().equals(id)) {
                return view.isVisible();
            }
        }
        return false;
    }

    @NotNull
    private static LayoutSpec withVisibility(@NotNull final LayoutSpec group, @NotNull final String id, final boolean visible) {
        final LayoutSpec result = new LayoutSpec();
        for (final Object child : group.getChildren()) {
            if (child instanceof LayoutSpec) {
                result.addGroup(withVisibility((LayoutSpec) child, id, visible));
                continue;
            }
            final LayoutSpec.View view = (LayoutSpec.View) child;
            result.addView(view.getId(), view.getWeight(), view.getCrossWeight(), view.getId().equals(id) ? visible : view.isVisible());
        }
        return result;
    }
}
