/*
 * Wraps a caller's access callback so that, on success, the owning passphrase persists its
 * delegate if it reports itself stored, and only then is success passed on; failure is forwarded
 * unchanged.
 */
package talvatra;

class DelegatingCallback extends AccessCallback {
    final AccessCallback callback;
    final DelegatingPassphrase owner;

    DelegatingCallback(DelegatingPassphrase delegatingPassphrase, AccessCallback callback) {
        this.owner = delegatingPassphrase;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        if (this.owner.isStored()) {
            this.owner.persist(this.owner.delegate);
        }
        this.callback.onSuccess();
    }

    @Override
    public void onFailure() {
        this.callback.onFailure();
    }
}
