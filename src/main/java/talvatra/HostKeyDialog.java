package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the user whether to trust an SSH server's host key that is unknown or has changed.
 */
final class HostKeyDialog {

    private HostKeyDialog() {
    }

    /**
     * Returns true if the user accepts the key.
     *
     * @param isNew  true for a host without a known key, false for a host whose key has changed
     * @param parent the owner of the dialog: an ActionContext2, ErrorSink or Shell
     */
    public static boolean confirm(@NotNull String host, int port, @NotNull String algorithm, @NotNull String fingerprint, boolean isNew, @NotNull Object parent) {
        final String server = host + ":" + port;
        final String message;
        final String details;
        if (isNew) {
            message = "The authenticity of host '" + server + "' can't be established.";
            details = "The " + algorithm + " key fingerprint is " + fingerprint + ".\n\nDo you want to trust this key and continue connecting?";
        }
        else {
            message = "The host key of '" + server + "' has changed.";
            details = "Someone could be eavesdropping on you, or the host key has just been changed. The new " + algorithm + " key fingerprint is " + fingerprint + ".\n\nDo you want to trust the new key and continue connecting?";
        }
        return Dialogs.confirm(null, "SSH Server Verification", message, details, "Trust", false, parent);
    }
}
