package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.jetbrains.annotations.NotNull;

/**
 * Upgrades the selected working copy to the format of the Subversion version in use.
 */
public final class UpgradeWorkingCopyAction extends AbstractRootedAction {

    public UpgradeWorkingCopyAction(@NotNull final SelectionModel selection, @NotNull final Host host) {
        super(selection, host);
        updateState();
    }

    @Override
    protected boolean acceptsSelection(@NotNull final ItemList items, @NotNull final SelectionSet roots) {
        return items.size() == 0 && roots.isSingle(true);
    }

    @Override
    protected void performOnItem(@NotNull final SelectionModel selection, @NotNull final ItemList items) {
        // Only a single working copy directory is accepted.
    }

    @Override
    protected void performOnProperty(@NotNull final SelectionModel selection, @NotNull final SelectionSet roots) {
        final DirectoryNode root = roots.single();
        if (root == null) {
            return;
        }
        final String path = PathNormalizer.toPortableString(root.getRepoPath().toFilePath());
        SimpleCommandRunner.execute(rootProvider, (session, errorHandler, cancelToken) -> {
            try {
                session.createSession().getClient().upgrade(path);
            }
            catch (final ClientException e) {
                throw new SvnWrapperException(e);
            }
            return null;
        });
    }
}
