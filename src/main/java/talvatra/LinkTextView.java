/*
 * Wraps a multi-line, wrapping, read-only StyledText in which every style range carrying String
 * data is treated as a link. setDocument, or loadContent through a ContentSource, shows a document
 * and records its link ranges. A single listener handles four events: mouse move shows a tooltip,
 * mouse up activates a link, focus loss clears the selection, and menu detect opens a menu with
 * link items and Copy. Link behaviour needs a handler set through setLinkListener; without one,
 * only Copy is offered.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LinkTextView {

  private static final StyleRange linkStyle;
  
  static {
    linkStyle = new StyleRange(-1, -1, null, null);
    linkStyle.underline = true;
    linkStyle.underlineStyle = 4;
  }
  
  final StyledText textView;
  private final List links;
  private final AbstractProgressTask copyAction;
  private ArgumentHandler linkListener;
  
  public LinkTextView(@NotNull Composite parent, boolean readOnly) {
    links = new ArrayList();
    
    // The widget is always READ_ONLY; the readOnly flag only decides whether the caret is removed.
    textView = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
    ThemeRegistry.applyStyle("inherit", textView);
    if (readOnly) {
      textView.setCaret(null);
    }

    Listener listener = new Listener() {
      
      @Override
      public void handleEvent(Event event) {
        if (event.type == SWT.MouseMove) {
          updateTooltip(event);
        }
        else if (event.type == SWT.MouseUp) {
          handleClick(event);
        }
        else if (event.type == SWT.FocusOut) {
          resetSelection();
        }
        else if (event.type == SWT.MenuDetect) {
          showContextMenu(event);
        }
      }
    };
    textView.addListener(SWT.MouseMove, listener);
    textView.addListener(SWT.MouseUp, listener);
    textView.addListener(SWT.FocusOut, listener);
    textView.addListener(SWT.MenuDetect, listener);
    
    // This is created after textView because the copy action reads view.textView.
    copyAction = new CopySelectionAction(this, "Copy");
  }

  
  public void clear() {
    textView.setText("");
    links.clear();
  }

  public void setLinkListener(@Nullable ArgumentHandler listener) {
    linkListener = listener;
  }

  public void loadContent(@NotNull ContentSource contentSource) {
    StyledText2 doc = new StyledText2();
    contentSource.setContent(doc);
    
    setDocument(doc);
  }
  
  public void setDocument(@NotNull StyledText2 document) {
    // Ranges whose data is a String become LinkRange entries, and all earlier links are dropped,
    // so links always match the current document.
    StyleRange[] styles = document.getStyleRanges(textView);
    document.applyTo(textView);
    links.clear();
    for (int i = 0; i < styles.length; i++) {
      if (styles[i].data instanceof String) {
        links.add(new LinkRange(styles[i].start, styles[i].start + styles[i].length, (String)styles[i].data));
      }
    }
  }

  @NotNull
  public StyledText getTextView() {
    return textView;
  }

  private void showContextMenu(Event event) {
    // The enabled state is refreshed first, so Copy reflects the current selection when the menu
    // opens.
    copyAction.updateState();
    PopupMenus.show(menu -> {
      // A detail of 0 means SWT.MENU_MOUSE, meaning the menu was opened with the mouse, so the
      // event position can be converted from display to control coordinates to find a link.
      if (linkListener != null && event.detail == 0) {
        Point p = textView.toControl(event.x, event.y);
        LinkRange range = findLinkAt(p.x, p.y);
        if (range != null) {
          linkListener.addMenuItems(range.text, null, menu, textView);
        }
      }
      
      menu.add(copyAction);
    }, event.x, event.y, textView);
  }

  private void updateTooltip(Event event) {
    String text = null;
    if (linkListener != null) {
      // Mouse-move coordinates are already relative to the control, so they are used without
      // conversion.
      LinkRange range = findLinkAt(event.x, event.y);
      if (range != null) {
        text = linkListener.normalizeUrl(range.text);
      }
    }
    
    textView.setToolTipText(text);
  }

  private void handleClick(Event event) {
    // Only button 1 (normally the left button) activates a link, and only when a handler has been
    // set.
    if (event.button != 1)
      return;
    else
    if (linkListener == null)
      return;
    
    LinkRange range = findLinkAt(event.x, event.y);
    if (range != null) {
      String name = range.text;
      
      linkListener.activate(name, null);
    }
  }

  private void resetSelection() {
    // Collapses the selection to offset 0 when focus leaves the view.
    textView.setSelection(0);
  }

  @Nullable
  private LinkRange findLinkAt(int x, int y) {
    // StyledText reports -1 when the point is over no character, and -1 lies inside no range.
    int offset = textView.getOffsetAtPoint(new Point(x, y));
    for (LinkRange range : (List<LinkRange>) links) {
      // The end is exclusive: a range with start 5 and end 9 matches offsets 5 to 8.
      if (range.start <= offset && offset < range.end) {
        return range;
      }
    }
    return null;
  }
}
