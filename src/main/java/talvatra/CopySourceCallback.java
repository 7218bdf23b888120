package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a copy once its source URL is known.
 */
@FunctionalInterface
public interface CopySourceCallback {
    void run(@NotNull SvnUrl sourceUrl);
}
