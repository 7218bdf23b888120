package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders items: menu actions as plain menu items, and the text, icon and details of the items of
 * tables and trees; subclasses override what they show differently.
 */
public class ItemRenderer {

  @Nullable
  private final String title;

  public ItemRenderer() {
    this(null);
  }

  /**
   * @param title the title of the column the renderer fills, or null
   */
  protected ItemRenderer(@Nullable String title) {
    this.title = title;
  }

  @Nullable
  public String getTitle() {
    return title;
  }

  public void render(AbstractProgressTask action, MenuBuilder2 menu) {
    menu.addItem(action);
  }

  /**
   * The plain text of an item, as copied or sorted.
   */
  protected String getText(@NotNull Object item) {
    return String.valueOf(item);
  }

  /**
   * Writes the styled text of an item; by default its plain text.
   */
  protected void render(@NotNull Object item, @NotNull Menu2 menu) {
    menu.append(getText(item));
  }

  /**
   * The icon in front of an item's row; none by default.
   */
  @Nullable
  public Glyph getLabel(@NotNull Object item, @NotNull RenderState state) {
    return null;
  }

  /**
   * Writes the text of an item's row.
   */
  public void fillLabelRow(@NotNull Object item, @NotNull RenderState state, @NotNull Menu2 menu) {
    render(item, menu);
  }

  /**
   * Writes the details of an item, as shown in its tooltip; items have none by default.
   */
  public void fillDetails(@NotNull Object item, @NotNull Menu2 menu) {
  }
}
