/*
 * Renders a MenuModel2 into a MenuBuilder2. Each action id is resolved through the panel context
 * and passed to the renderer, and ids that resolve to nothing are skipped. Label ids go to the
 * handler dispatcher when one was given. Each submenu is rendered by a nested visitor into a child
 * builder that shares the same context, handlers and renderer.
 */
package talvatra;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuBuilderVisitor extends MenuVisitor {

  private final MenuBuilder2 menu;

  private final PanelContext source;

  private final HandlerDispatcher handlers;

  private final ItemRenderer renderer;

  public MenuBuilderVisitor(PanelContext source, @Nullable HandlerDispatcher handlers,
                            ItemRenderer renderer, Supplier menuSupplier) {
    this(source, handlers, renderer, new MenuBuilder2(menuSupplier));
  }

  private MenuBuilderVisitor(PanelContext source, @Nullable HandlerDispatcher handlers,
                             ItemRenderer renderer, MenuBuilder2 menu) {
    this.source = source;
    this.handlers = handlers;
    this.renderer = renderer;
    this.menu = menu;
  }

  @Override
  public void visitSeparator() {
    menu.markSeparatorPending();
  }

  @Override
  public void visitAction(@NotNull ActionId actionId) {
    AbstractProgressTask action = source.getAction(actionId);
    if (action == null) {
      return;
    }
    renderer.render(action, menu);
  }

  @Override
  public void visitSubMenu(@NotNull MenuModel2 submenuModel) {
    MenuBuilder2 submenu = menu.addSubmenu(submenuModel.getName());
    new MenuBuilderVisitor(source, handlers, renderer, submenu).visit(submenuModel);
  }

  @Override
  public void visitLabel(@NotNull String id) {
    if (handlers != null) {
      handlers.dispatch(id, menu);
    }
  }

  /**
   * The flush comes after the walk, so the builder's collected items are applied once every entry
   * has been added.
   */
  public void visit(MenuModel2 menu) {
    menu.accept(this);
    this.menu.flush();
  }
}
