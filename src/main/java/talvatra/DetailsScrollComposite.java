/*
 * Scrolled container for the details panel whose preferred size ignores its content.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class DetailsScrollComposite extends ScrolledComposite {
  final LogDetailsPanel owner;

  DetailsScrollComposite(LogDetailsPanel panel, Composite parent, int styleMask) {
    super(parent, styleMask);
    owner = panel;
  }

  @Override
  public Point computeSize(final int wHint, final int hHint, final boolean changed) {
    // An axis left as SWT.DEFAULT reports a fixed 200 wide or 100 high, so
    // computeSize(SWT.DEFAULT, 300, false) yields 200 by 300; explicit hints are returned
    // unchanged.
    return new Point(wHint == SWT.DEFAULT ? 200 : wHint, hHint == SWT.DEFAULT ? 100 : hHint);
  }
}
