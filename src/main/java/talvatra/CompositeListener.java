package talvatra;

import java.util.List;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Passes every notification on to each listener of a list, in list order.
 */
final class CompositeListener implements NotifyListener {

    @NotNull
    private final List<NotifyListener> listeners;

    public CompositeListener(@NotNull List<NotifyListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onNotify(ClientNotifyInformation notifyInformation) throws SubversionException {
        for (NotifyListener listener : listeners) {
            listener.onNotify(notifyInformation);
        }
    }

    @Override
    public void onCompleted() {
        for (NotifyListener listener : listeners) {
            listener.onCompleted();
        }
    }

    @Override
    public void onEvent(ProgressEvent2 event) {
        for (NotifyListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
