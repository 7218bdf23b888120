package talvatra;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The extensions of a project window. Extensions cannot be installed yet, so the registry holds
 * none: it is its own extension host, settings and catalog, and its actions are disabled.
 */
public final class ExtensionRegistry {
    private final SelectionSupport selectionSupport = new SelectionSupport() {
    };

    @NotNull
    public Object getExtensionHost() {
        return this;
    }

    @NotNull
    public Object getExtensionSettings() {
        return this;
    }

    @NotNull
    public Object getCatalog() {
        return this;
    }

    @NotNull
    public SelectionSupport getSelectionSupport() {
        return selectionSupport;
    }

    /**
     * The actions the extensions add, by id; none.
     */
    @NotNull
    public Map getAdditionalActions() {
        return Collections.emptyMap();
    }

    @NotNull
    public AbstractProgressTask createEnableAction() {
        return new PlaceholderAction();
    }

    @NotNull
    public AbstractProgressTask createDisableAction() {
        return new PlaceholderAction();
    }

    @NotNull
    public AbstractProgressTask createReloadAction() {
        return new PlaceholderAction();
    }

    @NotNull
    public AbstractProgressTask createListAction() {
        return new PlaceholderAction();
    }
}
