package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the layout store hold the branch/tag layout found for a URL's project; runs in the
 * background and goes on with the continuation on the UI thread.
 */
final class LayoutFetch {
    private static final Logger2 LOG = LoggerFactory.getLogger("talvatra.layout");

    private LayoutFetch() {
    }

    /**
     * @param initialLayout the layout found for the URL, possibly the default of its repository
     * @param recursive     whether the layout must cover the URL with its branch and tag patterns
     * @param rootUrl       the URL above which no layout is looked for
     */
    static void fetch(@NotNull TagBranchLayout initialLayout, @NotNull SvnUrl url, @NotNull NodeIndex layoutStore, boolean recursive,
                      @NotNull SvnUrl rootUrl, @Nullable ActionContext2 context, @NotNull Runnable continuator) {
        try {
            // A layout found only as the default of its repository is stored, so that later
            // lookups of the URL and of the URLs below it find it.
            final TagBranchLayout stored = layoutStore.findLayout(url, false, rootUrl);
            if (stored == null || !TagBranchLayout.equalLayouts(initialLayout, stored)) {
                layoutStore.addLayout(initialLayout);
            }
        }
        catch (RuntimeException e) {
            // without a stored layout the caller goes on with the layout it knows
            LOG.warn("Could not store the layout of " + url, e);
        }
        finally {
            ApplicationContext.runLater(continuator, context);
        }
    }
}
