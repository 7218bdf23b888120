package talvatra;

/**
 * Seconds to wait for data from an SSH server; set by the "ssh.readTimeout" preference, 0 (the
 * default) waits without limit, since a repository may take long to answer.
 */
final class SshReadTimeout {

    private static final int seconds = Preferences.getInt("ssh.readTimeout", 0, 3600, 0);

    private SshReadTimeout() {
    }

    public static int getSeconds() {
        return seconds;
    }
}
