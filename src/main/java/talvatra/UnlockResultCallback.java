package talvatra;

class UnlockResultCallback extends UnlockCallback {
  final BooleanFlag result;
  final CompletionLatch latch;
  final PasswordStore store;

  UnlockResultCallback(PasswordStore store, BooleanFlag result, CompletionLatch latch) {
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
