/*
 * Page handler with no page of its own: load resets the depth mode to Depth3.EMPTY, and save does
 * nothing.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

final class DefaultPageHandler implements PageHandler {
    public DefaultPageHandler() {
    }

    @Override
    public @Nullable CompareTab getPage() {
        return null;
    }

    @Override
    public void load(final PageState snapshot) {
        snapshot.setMode(Depth3.EMPTY);
    }

    @Override
    public void save(final PageState snapshot) {
    }
}
