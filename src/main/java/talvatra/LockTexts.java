package talvatra;

/**
 * Texts of the lock actions.
 */
public final class LockTexts {
    private LockTexts() {
    }

    public static String getOverviewLabel() {
        return Strings.localize("Overview");
    }

    public static String getLockLabel() {
        return Strings.localize("Lock");
    }

    public static String getUnlockLabel() {
        return Strings.localize("Unlock");
    }

    public static String getStealLockLabel() {
        return Strings.localize("Steal Lock");
    }

    public static String getBreakLockLabel() {
        return Strings.localize("Break Lock");
    }
}
