package talvatra;

/**
 * Labels that several dialogs share.
 */
public final class CommonLabels {
    private CommonLabels() {
    }

    public static String getHead() {
        return "HEAD";
    }

    public static String getRevision() {
        return "Revision";
    }

    public static String getUserName() {
        return "User Name";
    }

    public static String getPassword() {
        return "Password";
    }
}
