package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Told which local directory and depth the user chose as the target of a checkout.
 */
public interface CheckoutListener {
    void setPathAndRevision(@NotNull Path path, Depth3 depth);
}
