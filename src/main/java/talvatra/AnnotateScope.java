/*
 * Marker type for a saved scroll position; AnnotateView2 compares instances by identity.
 */
package talvatra;

public class AnnotateScope {
  public AnnotateScope() {
  }
}
