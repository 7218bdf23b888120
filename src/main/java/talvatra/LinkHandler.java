/*
 * Handles links clicked inside the revision tree's status messages. The configure pseudo-URL goes
 * to the owning view's ConfigureHandler, and the index pseudo-URL asks the view's navigator for a
 * manual refresh. Every other href goes to the inherited LinkActions behavior. The same two links
 * get no context-menu entries.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class LinkHandler extends LinkActions {
  final RevisionTreeView owner;

  LinkHandler(RevisionTreeView revisionTreeView) {
    super();
    this.owner = revisionTreeView;
  }

  @Override
  public void activate(@NotNull String href, Object context) {
    if (href == null) {
      reportNullArgument(0);
    }
    // The configure link is handled only while a ConfigureHandler exists; without one it falls
    // through to the superclass like any other href.
    if (owner.configureHandler != null && "talvatra://configure".equals(href)) {
      owner.configureHandler.configure();
    } else if ("talvatra://index".equals(href)) {
      // Requests a navigator refresh of type MANUAL_UPDATE.
      owner.navigator.refresh(RefreshType.MANUAL_UPDATE, false);
    } else {
      super.activate(href, context);
    }
  }

  @Override
  public String normalizeUrl(@NotNull String href) {
    if (href == null) {
      reportNullArgument(1);
    }
    throw new UnsupportedOperationException();
  }

  @Override
  public void addMenuItems(@NotNull String href, Object context, @NotNull MenuSink menuSink, @NotNull Control control) {
    if (href == null) {
      reportNullArgument(2);
    }
    if (menuSink == null) {
      reportNullArgument(3);
    }
    if (control == null) {
      reportNullArgument(4);
    }
    // Returning early leaves the menu without entries for the two internal links.
    if (owner.configureHandler != null && "talvatra://configure".equals(href)) {
      return;
    }
    if ("talvatra://index".equals(href)) {
      return;
    }
    super.addMenuItems(href, context, menuSink, control);
  }

  private static void reportNullArgument(int index) {
    Object[] args = new Object[1];
    switch (index) {
      case 3:
        args[0] = "2";
        break;
      case 4:
        args[0] = "3";
        break;
      default:
        args[0] = "0";
        break;
    }
    String message = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(message);
  }
}
