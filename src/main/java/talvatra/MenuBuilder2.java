/*
 * Turns add calls into an SWT menu that is created through the supplier only when the first item
 * needs it. A separator request only sets a flag, and a real separator is written just before the
 * next item, so separators never lead the menu and repeated requests give one. A submenu builder
 * creates its cascade item in this menu lazily as well, so a submenu that receives nothing never
 * appears. Created items go to the Settings2 builder, which flush applies.
 */
package talvatra;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * Builds a platform menu on demand, from a sequence of items.
 */
public final class MenuBuilder2 implements MenuSink {

  private static final Logger2 log = LoggerFactory.getLogger("q.menuStructure");

  private final Settings2 builder;

  private final Supplier menuSupplier;

  private Menu menu;

  /**
   * Set only when a separator is requested after at least one item; cleared once the separator is
   * written.
   */
  private boolean separatorPending;

  /**
   * The cascade item goes to the builder passed in, which for a child builder is its parent's
   * builder.
   */
  @NotNull
  public static Menu createSubmenu(String name, Menu existing, Settings2 builder) {
    final Menu menu = new Menu(existing);
    MenuItem item = new MenuItem(existing, SWT.CASCADE);
    item.setText(Translator.translate(name, UiTextKind.menu, existing.getParent()));
    item.setMenu(menu);
    builder.add(item);
    return menu;
  }

  public MenuBuilder2(@NotNull Supplier menuSupplier) {
    builder = Settings2.create();
    this.menuSupplier = menuSupplier;
  }

  /**
   * Returns early while the menu is empty or not yet created, so a leading separator is dropped:
   * separator, action gives just the action.
   */
  public void markSeparatorPending() {
    if (menu == null) {
      return;
    }
    if (menu.getItemCount() > 0) {
      separatorPending = true;
    }
  }

  public void addItem(AbstractProgressTask action) {
    addItemWithDefault(action, false);
  }

  public void addDisabledItem(String label) {
    flushSeparator();
    MenuItem item = new MenuItem(getOrCreateMenu(), SWT.PUSH);
    item.setEnabled(false);
    // menu was set by the getOrCreateMenu call above, so its parent can be read here.
    String text = Translator.translate(label, UiTextKind.menuItem, menu.getParent());
    item.setText(text);
  }

  @NotNull
  public MenuBuilder2 addSubmenu(final String label) {
    // Runs only when the submenu first needs its menu; it writes this menu's pending separator
    // first, then the cascade item.
    return new MenuBuilder2(() -> {
      flushSeparator();
      return createSubmenu(label, getOrCreateMenu(), builder);
    });
  }

  @Override
  public void add(@NotNull AbstractProgressTask action) {
    addItem(action);
  }

  @Override
  public void addDefaultItem(@NotNull AbstractProgressTask action) {
    addItemWithDefault(action, true);
  }

  @Override
  public void addSecondary(@NotNull AbstractProgressTask action) {
    addItem(action);
  }

  @Override
  public void addLabel(@NotNull String text) {
    addDisabledItem(text);
  }

  @Override
  public void addSeparator() {
    markSeparatorPending();
  }

  @Override
  public boolean isEmpty() {
    return menu == null || menu.getItemCount() == 0;
  }

  @Override
  @NotNull
  public MenuSink addSubMenu(@NotNull String name) {
    return addSubmenu(name);
  }

  public Menu getMenu() {
    flushSeparator();
    return getOrCreateMenu();
  }

  public void flush() {
    builder.apply();
  }

  private void addItemWithDefault(AbstractProgressTask task, boolean isDefault) {
    flushSeparator();
    final Menu menu = getOrCreateMenu();
    final MenuItem item = ImageBuilder.createItem(task, menu);
    log.debug(() -> "Created menu item '" + item + "'");
    builder.add(item);
    if (isDefault) {
      menu.setDefaultItem(item);
    }
  }

  @NotNull
  private Menu getOrCreateMenu() {
    if (menu == null) {
      menu = (Menu) menuSupplier.get();
      log.debug(() -> "Created menu '" + menu + "'");
    }
    return menu;
  }

  private void flushSeparator() {
    if (!separatorPending) {
      return;
    }
    final Menu menu = getOrCreateMenu();
    new MenuItem(menu, SWT.SEPARATOR);
    separatorPending = false;
  }
}
