package talvatra;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Applies a tag and branch layout to a node of a repository: the node becomes the root of a copy
 * of the layout, which the layout index keeps from then on.
 */
final class LayoutConfigurator {
    private LayoutConfigurator() {
    }

    /**
     * @param layout     the layout found for the node, the model of the new one
     * @param nodeUrl    the node that becomes the layout's root
     * @param parentUrl  the entry the node was found under; null for none
     * @param rootUrl    supplies the repository root, which a layout may not leave
     */
    public static void apply(@NotNull final TagBranchLayout layout, @NotNull final SvnUrl nodeUrl, @NotNull final NodeIndex index,
                             final boolean persistRoot, @Nullable final SvnUrl parentUrl, @NotNull final ActionContext2 context,
                             @NotNull final Supplier<SvnUrl> rootUrl) {
        final SvnUrl repositoryRoot = rootUrl.get();
        if (repositoryRoot != null && !repositoryRoot.contains(nodeUrl)) {
            Dialogs.showError(null, "Apply Layout", "The layout cannot be applied outside the repository " + repositoryRoot + ".", null, false, context);
            return;
        }
        if (nodeUrl.equals(layout.getRoot()) && layout.equals(index.findLayout(nodeUrl, false, parentUrl))) {
            return;
        }
        final TagBranchLayout applied = TagBranchLayout.copy(layout);
        applied.setRoot(nodeUrl);
        index.addLayout(applied);
    }
}
