package talvatra;

/**
 * Shows how far a transfer or other long operation has got.
 */
public interface DefaultSettings {
    /**
     * For operations whose progress is not shown.
     */
    DefaultSettings DEFAULT = (done, total) -> {
    };

    /**
     * @param done  how much is done, between 0 and total
     * @param total the whole amount, greater than 0
     */
    void setProgress(long done, long total);
}
