package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares a file that is deleted locally but changed in the repository: its base revision with
 * the repository's HEAD.
 */
public final class CompareFileHandler {
    private CompareFileHandler() {
    }

    public static void start(@NotNull final FileNode2 node, @NotNull final ProjectTreeView treeView,
                             @NotNull final CompareContext compareContext, @NotNull final Host host) {
        final SvnUrl url = node.getUrl();
        if (url == null) {
            return;
        }
        // The working file is gone, so its base revision is compared; a null fixed revision means
        // HEAD.
        final AbstractRevisionComparison command = AbstractRevisionComparison.create(node.getRepoPath(), true,
                PegRevision.of(url, node.getRevision()), null, treeView, compareContext, RevisionFormatter.INSTANCE, host);
        SimpleCommandRunner.execute(host, command);
    }
}
