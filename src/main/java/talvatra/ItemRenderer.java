package talvatra;

/**
 * Default rendering adds each action as a plain menu item; override render to change that.
 */
public class ItemRenderer {

  public ItemRenderer() {
  }

  public void render(AbstractProgressTask action, MenuBuilder2 menu) {
    menu.addItem(action);
  }
}
