package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * Decides whether an installed program version may run, by its launcher and install date.
 */
public interface VersionFilter {

    /** Whether the filter takes part in the check at all. */
    boolean isActive();

    boolean accept(@NotNull String launcherPath, @NotNull Date installDate);

    boolean acceptLocal(@NotNull String launcherPath, @NotNull String installDate, int buildDate, @NotNull LocalState daySinceRelease);
}
