/*
 * Opens tag/branch layout configuration for the single selected node. It looks up the node's
 * layout in the NodeIndex against the model's active entry, falls back to a configured child
 * layout, and passes the result to LayoutConfigurator. create returns null when the refresher's
 * environment is unavailable.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResolveBranchCommand extends HeadOnlyAction {

    private final NodeIndex mergeResolver;
    private final RepositoryBrowserModel context;

    @Nullable
    public static ResolveBranchCommand create(@NotNull TreeRefresher refresher, RepositoryBrowserModel context, NodeIndex mergeResolver) {
        if (!refresher.getEnvironment().isAvailable()) {
            return null;
        }
        return new ResolveBranchCommand(refresher, context, mergeResolver);
    }

    private ResolveBranchCommand(@NotNull TreeRefresher refresher, RepositoryBrowserModel context, NodeIndex mergeResolver) {
        super(refresher);
        this.context = context;
        this.mergeResolver = mergeResolver;
        updateState();
    }

    @Override
    protected boolean isEnabledForItem(@NotNull TreeRefresher data) {
        if (!super.isEnabledForItem(data)) {
            return false;
        }
        return data.getSingleItem() != null;
    }

    protected void runAction(@NotNull TreeRefresher data) {
        SvnNode node = data.getSingleItem();
        SvnUrl root = context.getActiveEntry();
        // If either value is missing there is nothing to configure, so the action returns without
        // effect.
        if (node == null || root == null) {
            return;
        }
        SvnUrl url = node.getUrl();
        TagBranchLayout layout = mergeResolver.findLayout(url, false, root);
        // If no layout is found for the node, the action also ends here.
        if (layout == null) {
            return;
        }
        // Example: the node's own layout is unconfigured and its second child's layout is
        // configured with a root containing the node's URL, so that child's layout is used; if no
        // child qualifies, the unconfigured layout is kept.
        if (!layout.isConfigured()) {
            // Use the first child whose layout is configured and contains this node.
            for (SvnNode child : (Iterable<SvnNode>) node.getChildren()) {
                TagBranchLayout subLayout = mergeResolver.findLayout(child.getUrl(), false, root);
                if (subLayout == null || !subLayout.isConfigured()
                        || !subLayout.getRoot().contains(url)) continue;
                layout = subLayout;
                break;
            }
        }
        // The root URL supplier opens a new session only when LayoutConfigurator calls it.
        LayoutConfigurator.apply(layout, node.getUrl(), mergeResolver, false, root, context.getPreferences(), () ->
            RepositoryQueries.getRootUrl(url, context.createSvnEnvironment().openSession()));
    }

    @Override
    protected void execute(@NotNull Object item) {
        runAction((TreeRefresher) item);
    }

    @Override
    protected boolean isEnabled(@NotNull Object item) {
        return isEnabledForItem((TreeRefresher) item);
    }
}
