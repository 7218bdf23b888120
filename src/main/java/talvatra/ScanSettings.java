package talvatra;

/**
 * Settings that a change tracker consults while it collects changed paths.
 */
public interface ScanSettings {

    /**
     * Whether transactions are switched off, so no changes are tracked for them.
     */
    boolean isDisableTransactions();
}
