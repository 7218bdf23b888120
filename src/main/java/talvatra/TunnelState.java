package talvatra;

/**
 * Whether an SSH tunnel is still open; shared by the tunnel's pump threads, which stop once it is
 * closed.
 */
final class TunnelState {

    private volatile boolean active;

    TunnelState(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void close() {
        active = false;
    }
}
