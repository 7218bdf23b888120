/*
 * Adapts a Runnable to an AccessCallback, so the wrapped callback runs only when onSuccess is
 * invoked, as after a secret is stored.
 */
package talvatra;

class RunnableCallback2 extends AccessCallback {
    final Runnable callback;
    final SshCredentialsPage owner;

    RunnableCallback2(final SshCredentialsPage owner, final Runnable callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        this.callback.run();
    }
}
