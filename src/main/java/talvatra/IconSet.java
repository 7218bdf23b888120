package talvatra;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * A grid of icons, picked by row and column; also gives the icons of the status display.
 */
public interface IconSet {

    @NotNull
    Image getImage(int row, int column);

    /**
     * The status icon while nothing is being refreshed.
     */
    @NotNull
    static Image getIdleIcon() {
        return StatusImages.IDLE;
    }

    /**
     * The status icon while a refresh is running.
     */
    @NotNull
    static Image getRefreshingIcon() {
        return StatusImages.REFRESHING;
    }

    /**
     * The status icons, loaded on first use (on the UI thread) and kept for the display's life.
     */
    final class StatusImages {
        static final Image IDLE = load("/talvatra/icons/status-idle.png");
        static final Image REFRESHING = load("/talvatra/icons/status-refreshing.png");

        private StatusImages() {
        }

        @NotNull
        private static Image load(@NotNull final String resourceName) {
            final URL url = ResourceLookup.find(IconSet.class, resourceName);
            if (url == null) {
                throw new IllegalStateException("Missing icon resource " + resourceName);
            }
            try (InputStream inputStream = url.openStream()) {
                return new Image(Display.getDefault(), inputStream);
            }
            catch (IOException e) {
                throw new IllegalStateException("Can't read icon resource " + resourceName, e);
            }
        }
    }
}
