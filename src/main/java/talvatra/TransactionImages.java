package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Images of the transaction (change) tree. They are loaded on first use, on the UI thread, and
 * live as long as the display.
 */
public final class TransactionImages {

    /**
     * The mark drawn over a group's icon when the group holds a flagged entry.
     */
    public static final Image overlay = load("/talvatra/icons/transaction-overlay.png");

    private TransactionImages() {
    }

    @NotNull
    private static Image load(@NotNull final String resourceName) {
        final URL url = ResourceLookup.find(TransactionImages.class, resourceName);
        if (url == null) {
            throw new IllegalStateException("Missing image resource " + resourceName);
        }

        try (InputStream inputStream = url.openStream()) {
            return new Image(Display.getDefault(), inputStream);
        }
        catch (IOException e) {
            throw new IllegalStateException("Can't read image resource " + resourceName, e);
        }
    }
}
