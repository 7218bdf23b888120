package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Fills a platform popup menu with actions; the items get their mnemonics when the menu shows.
 */
public final class ContextMenu implements MenuSink {
    @NotNull
    private final MenuBuilder2 builder;
    private boolean empty = true;

    public ContextMenu(@NotNull final Menu menu) {
        this(new MenuBuilder2(() -> menu));
        menu.addListener(SWT.Show, event -> builder.flush());
    }

    ContextMenu(@NotNull final MenuBuilder2 builder) {
        this.builder = builder;
    }

    @Override
    public void add(@NotNull final AbstractProgressTask action) {
        builder.addItem(action);
        empty = false;
    }

    @Override
    public void addDefaultItem(@NotNull final AbstractProgressTask action) {
        add(action);
        final Menu menu = builder.getMenu();
        menu.setDefaultItem(menu.getItem(menu.getItemCount() - 1));
    }

    /**
     * The platform menu has no modifier items, so the secondary action gets an item of its own.
     */
    @Override
    public void addSecondary(@NotNull final AbstractProgressTask action) {
        add(action);
    }

    @Override
    public void addLabel(@NotNull final String text) {
        builder.addDisabledItem(text);
        empty = false;
    }

    @Override
    public void addSeparator() {
        builder.markSeparatorPending();
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @NotNull
    @Override
    public MenuSink addSubMenu(@NotNull final String name) {
        empty = false;
        return new ContextMenu(builder.addSubmenu(name));
    }
}
