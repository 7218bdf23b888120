/*
 * A notification listener that turns a completion event into AuthCancelledException once the given
 * token has been cancelled.
 */
package talvatra;

class CancelCheckingMonitor extends NoOpNotifyListener {
    final CancelToken cancellation;

    CancelCheckingMonitor(CancelToken cancelToken) {
        cancellation = cancelToken;
    }

    @Override
    public void onCompleted() {
        if (cancellation.isCancelled()) {
            throw new AuthCancelledException();
        }
    }
}
