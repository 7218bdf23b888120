/*
 * Carries the answer to the window question asked in WorkingCopyOpener.openVia: accepting opens in
 * the current window, and declining opens under the opener's working-copy view.
 */
package talvatra;

class ProceedTask extends DialogTask {
    final WorkingCopyOpener owner;

    final ResultCallback callback;

    ProceedTask(WorkingCopyOpener owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected void onAccept() {
        callback.openInCurrentWindow();
    }

    @Override
    protected void onDecline() {
        callback.openWithRoot(owner.workingCopy);
    }
}
