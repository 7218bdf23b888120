/*
 * Notified by the tree view both before and after its model changes.
 */
package talvatra;

public interface ModelChangeListener {
  void notifyChanged();
}
