/*
 * Base for popup menu handlers. Just before a menu shows, a MenuBuilderVisitor walks the menu
 * model chosen by the subclass and writes it into the given SWT menu, while a SubmenuVisitor adds
 * external tool entries. Those entries collect in the items list while the menu is open and are
 * disposed when it hides.
 */
package com.miratra.talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.ContextMenuHandler;
import talvatra.MenuBuilderVisitor;
import talvatra.MenuModel2;
import talvatra.PanelContext;
import talvatra.ToolLookup;

public abstract class ContextMenuBase implements ContextMenuHandler {
  /**
   * Tool entries created by SubmenuVisitor during one showing of the menu; menuHidden empties the
   * list again. It is a raw list, and each element is cast to ToolMenuEntry.
   */
  final List items = new ArrayList();

  private final PanelContext context;

  final ToolLookup nodes;

  final ProjectView factory;

  /**
   * Holds the negation of the constructor flag, boxed so that SubmenuVisitor can compare it with
   * equals against each tool's getForFiles.
   */
  final Boolean excludeCurrent;


  protected abstract MenuModel2 getWorkingDirectory();

  protected ContextMenuBase(PanelContext actions, ToolLookup nodes, ProjectView factory, boolean excludeCurrent) {
    this.context = actions;
    
        this.nodes = nodes;
        this.factory = factory;
    this.excludeCurrent = !excludeCurrent;
  }

  @Override
  public void menuAboutToShow(@NotNull Menu sysMenu, @Nullable Point point) {
    if (sysMenu == null) {
      throwNotNullArgument(0);
    }
    // The supplier always returns the menu passed in, and the point argument is not used.
    MenuBuilderVisitor visitor = new MenuBuilderVisitor(this.context, null, new SubmenuVisitor(this), () -> sysMenu);
    visitor.visit(this.getWorkingDirectory());
  }

  @Override
  public void menuHidden(@NotNull Menu menu) {
    if (menu == null) {
      throwNotNullArgument(1);
    }
    disposeItems();
  }

  /**
   * Entries are removed through the iterator as they are disposed, which avoids
   * ConcurrentModificationException and leaves the list empty for the next showing.
   */
  private void disposeItems() {
    for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
      ToolMenuEntry item = (ToolMenuEntry) iterator.next();
      item.dispose();
      iterator.remove();
    }
  }

  private static void throwNotNullArgument(int i) {
    String error = String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
      "0"
    });
    throw new IllegalArgumentException(error);
  }
}
