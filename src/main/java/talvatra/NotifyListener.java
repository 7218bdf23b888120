/*
 * Adds to EventListener2 an onNotify callback, which may throw SubversionException, and an
 * onCompleted callback.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.apache.subversion.javahl.SubversionException;

public interface NotifyListener extends EventListener2 {
    void onNotify(ClientNotifyInformation notifyInformation) throws SubversionException;

    void onCompleted();
}
