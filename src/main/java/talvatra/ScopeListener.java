package talvatra;

/**
 * Told when a refresh enters and leaves the scan of one model path.
 */
public interface ScopeListener {
    /**
     * Listener that ignores both calls.
     */
    ScopeListener NO_OP = new ScopeListener() {
        @Override
        public void enter() {
        }

        @Override
        public void exit() {
        }
    };

    void enter();

    void exit();
}
