package talvatra;

/**
 * What the work of a repository browser calls back into it for: showing the tree again once
 * loaded entries arrived.
 */
public interface BrowserCallbacks {
    /**
     * Reloads the tree from the model, on the UI thread.
     */
    void refresh();
}
