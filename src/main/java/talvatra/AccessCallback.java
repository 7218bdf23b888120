package talvatra;

/**
 * Told whether access to a credential store (its master passphrase) was granted.
 */
public abstract class AccessCallback {
    public abstract void onSuccess();

    /**
     * Access was not granted; by default the request just ends here.
     */
    public void onFailure() {
    }
}
