package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * The identity of the operating-system user running this process, used to keep per-user files
 * apart when users share a directory.
 */
public final class UserIdentity {

    private UserIdentity() {
    }

    @NotNull
    public static String getUserName() {
        return System.getProperty("user.name", "");
    }
}
