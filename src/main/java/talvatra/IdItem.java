/*
 * Menu entry carrying a label id, persisted under the "id" key; read returns null when that key is
 * absent. Visiting it calls visitLabel, so MenuBuilderVisitor passes the id to its handlers, which
 * fill that spot in the menu.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class IdItem implements MenuEntry {

  public static @Nullable MenuEntry read(SettingsStore properties) {
    String itemId = properties.getString("id", null);
    if (itemId == null) {
      return null;
    }
    return new IdItem(itemId);
  }

  private final String itemId;

  public IdItem(@NotNull String id) {
    itemId = id;
  }

  @Override
  public String format(@NotNull ItemFormatter formatter) {
    return formatter.formatId(itemId);
  }

  @Override
  public void accept(@NotNull MenuVisitor visitor) {
    visitor.visitLabel(itemId);
  }

  @Override
  public String toString() {
    return "id " + itemId;
  }

  @Override
  public void save(SettingsStore properties) {
    properties.setString("id", itemId);
  }
}
