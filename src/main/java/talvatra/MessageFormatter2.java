package talvatra;

/**
 * User-visible strings for watched repository locations.
 */
public final class MessageFormatter2 {
    private MessageFormatter2() {
    }

    public static String locationDialogDescription() {
        return "Enter the repository location to watch for new commits.";
    }
}
