package talvatra;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A tool bar of a window or panel whose buttons run actions; it is filled through callbacks, by
 * hand or from a tool bar layout.
 */
public final class MenuBuilder {

    /**
     * The tool bar being filled: buttons, separators and drop-down menus, in the order added.
     */
    public interface ToolbarSink {
        /**
         * Adds a button with icon and label for the action; a null action (one the panel does not
         * have) adds nothing.
         */
        void add(@Nullable AbstractProgressTask action);

        /**
         * Adds a button for the action; a compact one shows its label only when it has no icon.
         */
        void add(@NotNull AbstractProgressTask action, boolean compact);

        /**
         * Adds a separator; a line separator is drawn, otherwise only a gap is left.
         */
        void addSeparator(boolean line);

        /**
         * Adds a labelled button that opens a menu, filled by the contributor each time it opens.
         */
        void addMenu(@NotNull String label, @Nullable String description, @NotNull MenuContributor contributor);

        /**
         * Adds an arrow button that opens a menu, filled by the contributor each time it opens.
         */
        void addSubmenu(@NotNull MenuContributor contributor);
    }

    @NotNull
    private final ToolBar toolBar;
    private final ToolbarSink sink = new ItemSink();

    private MenuBuilder(@NotNull final ToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @NotNull
    public static MenuBuilder create(@NotNull final Composite parent) {
        return new MenuBuilder(new ToolBar(parent, SWT.FLAT | SWT.RIGHT));
    }

    /**
     * Creates a tool bar in the parent with the layout's actions that the panel has.
     */
    @NotNull
    public static Control build(@NotNull final MenuSpecBuilder spec, @NotNull final PanelContext actions, @NotNull final Composite parent) {
        final MenuBuilder builder = create(parent);
        builder.addMenu(spec, actions);
        return builder.getControl();
    }

    @NotNull
    public Control getControl() {
        return toolBar;
    }

    /**
     * Appends to the tool bar what the filler adds.
     */
    public void fill(@NotNull final Consumer<? super ToolbarSink> filler) {
        filler.accept(sink);
        toolBar.getParent().layout(true);
    }

    /**
     * Removes all buttons and fills the tool bar anew.
     */
    public void refill(@NotNull final Consumer<? super ToolbarSink> filler) {
        for (ToolItem item : toolBar.getItems()) {
            item.dispose();
        }
        fill(filler);
    }

    /**
     * Appends the layout's actions that the panel has.
     */
    public void addMenu(@NotNull final MenuSpecBuilder spec, @NotNull final PanelContext actions) {
        fill(toolBarSink -> spec.populate(toolBarSink, actions));
    }

    private final class ItemSink implements ToolbarSink {
        @Override
        public void add(@Nullable final AbstractProgressTask action) {
            if (action != null) {
                add(action, false);
            }
        }

        @Override
        public void add(@NotNull final AbstractProgressTask action, final boolean compact) {
            ToolbarFactory.addButton(toolBar, action, !compact);
        }

        @Override
        public void addSeparator(final boolean line) {
            final ToolItem separator = new ToolItem(toolBar, SWT.SEPARATOR);
            if (!line) {
                separator.setWidth(4);
            }
        }

        @Override
        public void addMenu(@NotNull final String label, @Nullable final String description, @NotNull final MenuContributor contributor) {
            final ToolItem item = addDropDown(contributor);
            item.setText(StringUtil.escapeMnemonics(label));
            item.setToolTipText(description);
        }

        @Override
        public void addSubmenu(@NotNull final MenuContributor contributor) {
            addDropDown(contributor);
        }

        @NotNull
        private ToolItem addDropDown(@NotNull final MenuContributor contributor) {
            final ToolItem item = new ToolItem(toolBar, SWT.DROP_DOWN);
            item.addListener(SWT.Selection, event -> {
                final Rectangle bounds = item.getBounds();
                final Point below = toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
                PopupMenus.show(contributor::fillMenu, below.x, below.y, toolBar);
            });
            return item;
        }
    }
}
