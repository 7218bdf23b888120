package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Detects the branch/tag layout of a URL's project in the repository and registers it in the
 * layout store; runs in the background and goes on with the continuation on the UI thread.
 */
final class LayoutFetch {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.layout");

    private LayoutFetch() {
    }

    /**
     * @param initialLayout the layout known so far for the URL; a detected layout that equals it is
     *                      not registered again
     * @param rootUrl       the URL above which no layout is looked for
     */
    static void fetch(@NotNull TagBranchLayout initialLayout, @NotNull SvnUrl url, @NotNull NodeIndex layoutStore, boolean recursive,
                      @NotNull SvnUrl rootUrl, @Nullable ActionContext2 context, @NotNull Runnable continuator) {
        try {
            final TagBranchLayout detected = layoutStore.detectLayout(url, recursive, rootUrl);
            if (detected != null && !TagBranchLayout.equalLayouts(initialLayout, detected)) {
                layoutStore.register(detected);
            }
        }
        catch (RuntimeException e) {
            // without a detected layout the caller goes on with the layout it knows
            LOG.warn("Could not detect the layout of " + url, e);
        }
        finally {
            ApplicationContext.runLater(continuator, context);
        }
    }
}
