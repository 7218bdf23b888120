package talvatra;

/**
 * Seconds to wait for an SSH server to accept the connection; set by the "ssh.connectTimeout"
 * preference, 0 waits without limit.
 */
final class SshConnectTimeout {

    private static final int seconds = Preferences.getInt("ssh.connectTimeout", 0, 3600, 30);

    private SshConnectTimeout() {
    }

    public static int getSeconds() {
        return seconds;
    }
}
