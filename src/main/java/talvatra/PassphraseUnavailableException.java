package talvatra;

/**
 * Thrown when a stored passphrase cannot be had, e.g. because the password store stays locked.
 */
public class PassphraseUnavailableException extends Exception {
    public PassphraseUnavailableException() {
        super("The passphrase is not available");
    }
}
