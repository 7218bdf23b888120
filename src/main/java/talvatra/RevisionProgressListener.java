/*
 * Progress reporter that shows a progress fraction as a percentage on an ErrorHandler and labels
 * it with the current revision. finish checks the cancel token once the work is done.
 */
package talvatra;

public final class RevisionProgressListener implements ProgressReporter
{
    private final ErrorHandler handler;
    private final CancelToken cancelToken;
    private final String prefix;
    
    public RevisionProgressListener(final ErrorHandler handler, final CancelToken cancelToken, final String prefix) {
        this.handler = handler;
        this.cancelToken = cancelToken;
        this.prefix = prefix;
    }
    
    @Override
    public void report(final long revision, final double progress, final TransferPhase transferPhase) {
        // The fraction is converted to a percentage, rounded and clamped, always out of 100. For
        // example, 0.456 gives 46, 1.2 gives 100 and -0.1 gives 0.
        this.handler.setProgress(RangeUtil.clamp(0, (int)Math.round(progress * 100.0), 100), 100L);
        // The spooling phase uses its own text and ignores prefix. For other phases, a null prefix
        // leaves the previous text in place.
        if (transferPhase == TransferPhase.SPOOLING) {
            this.handler.setText(Strings.localize("Spooling revision " + revision));
        }
        else if (this.prefix != null) {
            this.handler.setText(Strings.localize(this.prefix + " " + revision));
        }
    }
    
    @Override
    public void finish() {
        // Cancellation is checked only here, once at the end, and not on each report.
        ProgressNotifier.checkCancelled(this.cancelToken);
    }
}
