/*
 * A composite whose preferred size is always the stored bounds' width and height, whatever the
 * hints. This keeps MessageIconPanel's painted area at the large icon's size.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

class SizedComposite extends Composite {
   final Rectangle bounds;
   final MessageIconPanel panel;

   SizedComposite(MessageIconPanel panel, Composite parent, int style, Rectangle bounds) {
      super(parent, style);
      this.panel = panel;
      this.bounds = bounds;
   }

   @Override
   public Point computeSize(int wHint, int hHint, boolean changed) {
      return new Point(this.bounds.width, this.bounds.height);
   }
}
