/*
 * An access callback that runs the given action when access succeeds; failure handling is whatever
 * AccessCallback provides.
 */
package talvatra;

class RunnableCallback extends AccessCallback {
    final Runnable action;
    final PassphraseProvider owner;

    RunnableCallback(PassphraseProvider provider, Runnable callback) {
        this.owner = provider;
        this.action = callback;
    }

    @Override
    public void onSuccess() {
        this.action.run();
    }
}
