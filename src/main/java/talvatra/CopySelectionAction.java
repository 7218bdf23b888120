/*
 * Copy action for a LinkTextView. It is enabled only while some text is selected, and when run it
 * copies that selection to the clipboard.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;

class CopySelectionAction extends AbstractProgressTask {

  final LinkTextView view;

  CopySelectionAction(LinkTextView linktextview, String text) {
    view = linktextview;
    super(text);
  }

  
  @Override
  protected boolean computeEnabled() {
    Point p = view.textView.getSelection();
    
    // The point holds the selection's start and end offsets; when they are equal, nothing is
    // selected.
    return p.x != p.y;
    
  }

  @Override
  protected void execute() {
    ApplicationContext.copyToClipboard(view.textView.getSelectionText());
  }
}
