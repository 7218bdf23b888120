package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Action that brings a panel of the window to the front and puts the focus into it.
 */
public final class PanelAction extends AbstractProgressTask {
    @NotNull
    private final String panelId;
    @NotNull
    private final PanelContainer container;

    public PanelAction(@NotNull final String panelId, @NotNull final PanelContainer container) {
        this.panelId = panelId;
        this.container = container;
    }

    @Override
    protected void execute() {
        container.showPanel(panelId);
    }
}
