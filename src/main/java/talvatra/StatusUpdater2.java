/*
 * Applies a TransactionStatusView's stored text and busy flag to the view: when busy, the icon
 * animates; otherwise the blank image and the default refresh description replace the text.
 */
package talvatra;

class StatusUpdater2 extends DelayedJob {
    final TransactionStatusView view;

    StatusUpdater2(TransactionStatusView view, int delay, boolean first, boolean second) {
        super(delay, first, second);
        this.view = view;
    }

    @Override
    protected void execute() {
        view.setDescription(view.text);
        view.imageHolder.reset();
        if (view.busy2) {
            view.imageHolder.setAnimated(true);
        } else {
            view.imageHolder.setAnimated(false);
            view.setImage(view.blankImage);
            view.setDescription(ActionStrings.getRefreshDescription());
        }
        view.setBusy(view.busy2);
    }
}
