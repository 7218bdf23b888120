/*
 * Callbacks for a changed revision range and for a refresh.
 */
package talvatra;

public interface LogListener {
  void onRevisionChanged(RevisionRangeProvider info);

  void onRefresh();
}
