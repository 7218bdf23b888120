/*
 * Sets the owning passphrase's stored flag before forwarding success to the wrapped callback;
 * failure is forwarded without touching the flag.
 */
package talvatra;

class StoredPassphraseCallback extends AccessCallback {
    final AccessCallback delegate;
    final StoredPassphrase owner;

    StoredPassphraseCallback(StoredPassphrase passphrase, AccessCallback callback) {
        this.owner = passphrase;
        this.delegate = callback;
    }

    @Override
    public void onSuccess() {
        this.owner.stored = true;
        this.delegate.onSuccess();
    }

    @Override
    public void onFailure() {
        this.delegate.onFailure();
    }
}
