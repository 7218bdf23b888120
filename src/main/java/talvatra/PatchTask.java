package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Compares two repository locations in the background and shows the differences in a compare
 * dialog.
 */
final class PatchTask extends StatusTask {

    private final PatchRequest request;
    private final CompareContext2 compareContext;

    PatchTask(@NotNull PatchRequest request, @NotNull CompareContext2 compareContext, @NotNull SvnContext svnContext,
              @NotNull ActionContext2 actionContext) {
        super(svnContext, actionContext);
        this.request = request;
        this.compareContext = compareContext;
    }

    @Override
    protected TaskResult execute(@NotNull SvnSession session, @NotNull ErrorHandler progress, @NotNull CancelToken cancelToken) {
        final DiffDirNode root = CompareRequestCommand.collectDifferences(request, session, progress, cancelToken);
        return context -> CompareUrlsDialog.open(root, compareContext);
    }
}
