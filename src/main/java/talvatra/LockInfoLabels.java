package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Title and field labels of the lock information dialog.
 */
final class LockInfoLabels {
    private LockInfoLabels() {
    }

    @NotNull
    static String getTitle(@NotNull String name) {
        return Strings.localize("Lock Information") + " - " + name;
    }

    @NotNull
    static String getLockStateLabel() {
        return Strings.localize("Lock state");
    }

    @NotNull
    static String getOwnerLabel() {
        return Strings.localize("Owner");
    }

    @NotNull
    static String getTokenLabel() {
        return Strings.localize("Token");
    }

    @NotNull
    static String getCreatedLabel() {
        return Strings.localize("Created");
    }

    @NotNull
    static String getExpiresLabel() {
        return Strings.localize("Expires");
    }

    @NotNull
    static String getNeedsLockLabel() {
        return Strings.localize("Needs lock");
    }

    @NotNull
    static String getCommentLabel() {
        return Strings.localize("Comment");
    }
}
