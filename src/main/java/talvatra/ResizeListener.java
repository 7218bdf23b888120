/*
 * Recomputes the details panel's scroll size on every resize, since relayout measures the content
 * at the new viewport width.
 */
package talvatra;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

class ResizeListener extends ControlAdapter {
  final LogDetailsPanel owner;

  ResizeListener(LogDetailsPanel panel) {
    super();
    owner = panel;
  }

  public void controlResized(final ControlEvent event) {
    owner.relayout();
  }
}
