/*
 * Callback with no arguments, run when a DepthChooser's combo selection changes.
 */
package talvatra;

public interface DepthListener {

	void depthChanged();
}
