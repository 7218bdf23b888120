/*
 * Connects an unlock request to requestAccess, which is waiting on a background thread. Success
 * sets result to true, both outcomes release the latch, and a failure leaves result false.
 */
package talvatra;

import java.util.concurrent.atomic.AtomicBoolean;

class UnlockResultCallback extends UnlockCallback {
  final AtomicBoolean result;
  final CompletionLatch latch;
  final PasswordStore store;

  UnlockResultCallback(PasswordStore store, AtomicBoolean result, CompletionLatch latch) {
    this.store = store;
    this.result = result;
    this.latch = latch;
  }

  @Override
  public void onUnlocked() {
    this.result.set(true);

    this.latch.release();
  }

  @Override
  public void onFailed() {
    this.latch.release();
  }
}
