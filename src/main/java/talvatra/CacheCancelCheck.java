/*
 * Adapts a Finishable into a CancelToken: isStale calls finish() and reports staleness only when
 * it throws AuthCancelledException; completion is ignored.
 */
package talvatra;

class CacheCancelCheck implements CancelToken {
  final Finishable callback;
  final LogCache cache;

  CacheCancelCheck(LogCache cache, Finishable callback) {
    this.cache = cache;
    this.callback = callback;
  }

  @Override
  public boolean isStale() {
    try {
      callback.finish();
      return false;
    }
    catch (AuthCancelledException e) {
      return true;
    }
  }

  @Override
  public void onFinished(boolean failed) {
  }
}
