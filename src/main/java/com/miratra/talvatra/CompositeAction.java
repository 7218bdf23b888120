package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.AbstractProgressTask;
import talvatra.MenuContributor;
import talvatra.MenuSink;
import talvatra.PanelContext;
import talvatra.SelectionModel;
import talvatra.SelectionSupport;

/**
 * An action made of a command and what extensions add to it: it shows the command's name and
 * state, runs the command, and offers the menu factory's entries, else the command's own, as its
 * drop-down menu.
 */
final class CompositeAction extends AbstractProgressTask implements MenuContributor {

    @NotNull
    private final AbstractProgressTask command;
    @Nullable
    private final MenuContributor menu;

    private CompositeAction(@NotNull AbstractProgressTask command, @Nullable MenuContributor menu) {
        super(command.getName());
        this.command = command;
        this.menu = menu;
        setDescription(command.getDescription());
        setImage(command.getImage());
        setKeystroke(command.getKeystroke());
        // The composite follows every change of the command's state.
        command.addPropertyObserver(property -> updateState());
        updateState();
    }

    /**
     * The action of the command; none where the command is missing, as a feature the edition does
     * not offer, which the registry then fills with a placeholder.
     */
    @Nullable
    private static CompositeAction of(@Nullable AbstractProgressTask command, @Nullable MenuContributor menu) {
        return command != null ? new CompositeAction(command, menu) : null;
    }

    /**
     * A command with extension hooks and a drop-down menu.
     */
    @Nullable
    static CompositeAction create(@Nullable AbstractProgressTask command, @NotNull SelectionSupport hooks, @NotNull MenuContributor menu, @NotNull SelectionModel selection, @NotNull Object extensionHost, @NotNull PanelContext menuContext) {
        return of(command, menu);
    }

    /**
     * A command with extension hooks and no menu of its own.
     */
    @Nullable
    static CompositeAction createSimple(@NotNull AbstractProgressTask command, @NotNull SelectionSupport hooks, @NotNull SelectionModel selection, @NotNull Object extensionHost) {
        return of(command, null);
    }

    /**
     * A command of the extension host, with a drop-down menu; it needs no selection.
     */
    @Nullable
    static CompositeAction createForHost(@NotNull AbstractProgressTask command, @NotNull MenuContributor menu, @NotNull Object extensionHost, @NotNull PanelContext menuContext) {
        return of(command, menu);
    }

    /**
     * A command with a drop-down menu and no extension hooks.
     */
    @Nullable
    static CompositeAction createWithMenu(@NotNull AbstractProgressTask command, @NotNull MenuContributor menu, @NotNull SelectionModel selection, @NotNull PanelContext menuContext) {
        return of(command, menu);
    }

    @Override
    protected void execute() {
        command.run();
    }

    @Override
    protected boolean computeEnabled() {
        return command.isEnabled();
    }

    @Override
    public boolean isVisible() {
        // The registry names the composite; a command without a name of its own is shown by it.
        return command.getName() == null ? super.isVisible() : command.isVisible();
    }

    @Override
    public void fillMenu(@NotNull MenuSink sink) {
        if (menu != null) {
            menu.fillMenu(sink);
        } else if (command instanceof MenuContributor) {
            ((MenuContributor) command).fillMenu(sink);
        }
    }
}
