package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The passphrase of a store that keeps nothing: it has no text, is never stored, and takes none.
 */
final class EmptyPassphrase implements Passphrase {
    public static final Passphrase INSTANCE = new EmptyPassphrase();

    private EmptyPassphrase() {
    }

    @Override
    public boolean isStored() {
        return false;
    }

    @Override
    public boolean hasText() {
        return false;
    }

    @Nullable
    @Override
    public String getText() {
        return null;
    }

    @Override
    public void setText(@Nullable final String text) {
        throw new UnsupportedOperationException("The empty passphrase takes no text");
    }

    /**
     * There is nothing to ask the store for, so access is granted at once and the text stays absent.
     */
    @Override
    public void retrieve(@Nullable final CredentialStore store, @NotNull final AccessCallback callback) {
        callback.onSuccess();
    }

    @Override
    public boolean storeFrom(@Nullable final CredentialStore store) {
        return false;
    }

    @Override
    public boolean load(@Nullable final CredentialStore store) {
        return true;
    }
}
