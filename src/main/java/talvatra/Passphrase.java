package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A secret text, e.g. of a private key, that may be kept in a credential store.
 */
public interface Passphrase {

    /**
     * Whether the text is kept in a credential store.
     */
    boolean isStored();

    boolean hasText();

    @Nullable
    String getText();

    void setText(@Nullable String text);

    /**
     * Asks the store for the text, and calls back with the outcome.
     */
    void retrieve(@Nullable CredentialStore store, @NotNull AccessCallback callback);

    /**
     * Marks the text as kept in the store, once access to the store is granted; false if it is not.
     */
    boolean storeFrom(@Nullable CredentialStore store);

    /**
     * Keeps the text in the store, and calls back whether access to the store was granted.
     */
    default void store(@Nullable CredentialStore store, @NotNull AccessCallback callback) {
        if (storeFrom(store)) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    /**
     * Reads the text from the store; false if it holds none.
     */
    boolean load(@Nullable CredentialStore store);
}
