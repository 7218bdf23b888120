/*
 * Listener that ignores notifications and progress events and acts only on completion, throwing
 * AuthCancelledException when the supplied cancel check reports cancellation.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.NotNull;

/**
 * Simple handler only checking for cancellation.
 */
class CancellableNotifyHandler implements NotifyListener {
  private final CancelCheck context;

  protected CancellableNotifyHandler(@NotNull CancelCheck context) { this.context = context; }

  @Override
  public void onNotify(ClientNotifyInformation info) {
  }

  @Override
  public void onCompleted() {
    // Cancellation is checked only once, after the operation completes, not per notification.
    if (context.isCancelled()) {
      throw new AuthCancelledException();
    }
  }

  @Override
  public void onEvent(ProgressEvent2 e) {
  }

}
