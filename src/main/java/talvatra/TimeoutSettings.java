package talvatra;

/**
 * The connect and read timeouts of a network connection, in milliseconds.
 */
public final class TimeoutSettings {
    private final int connectTimeout;
    private final int readTimeout;

    public TimeoutSettings(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
