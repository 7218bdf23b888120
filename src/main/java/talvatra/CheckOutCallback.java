/*
 * Receives the target directory and depth chosen for a checkout.
 */
package talvatra;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface CheckOutCallback {

  public void checkOut(@NotNull Path targetDirectory, Depth3 depth);
}
