/*
 * Page handler with no page of its own: load sets the depth mode to Depth3.INFINITY and requests
 * skipping, and save does nothing.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class ExplicitPageHandler implements PageHandler {
    public ExplicitPageHandler() {
    }

    @Override
    public @Nullable CompareTab getPage() {
        return null;
    }

    @Override
    public void load(final PageState snapshot) {
        snapshot.setMode(Depth3.INFINITY);
        snapshot.setSkipRequested(true);
    }

    @Override
    public void save(final PageState snapshot) {
    }
}
