/*
 * Handles link URLs by opening them in the system browser on activation, passing them through
 * normalizeUrl unchanged, and offering a context menu with Open in Browser and Copy URL, the
 * latter putting the URL on the clipboard.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LinkActions implements ArgumentHandler {

    @Override
    public void activate(@NotNull String url, @Nullable Object context) {
        BrowserLauncher.open(url);
    }

    @Nullable
    @Override
    public String normalizeUrl(@NotNull String url) {
        return url;
    }

    @Override
    public void addMenuItems(@NotNull String url, @Nullable Object context, @NotNull MenuSink menu, @NotNull Control attachedTo) {
        menu.add(new DeferredAction(this, "Open in Browser", url) {
            protected void runDeferred() {
                BrowserLauncher.open(url);
            }
        });

        menu.add(new AbstractProgressTask("Copy URL") {
            @Override
            protected void execute() {
                ApplicationContext.copyToClipboard(url);
            }
        });
    }

}
