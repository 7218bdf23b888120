/*
 * Menu entry naming one action by its id, persisted under the "action" key of a settings store.
 * read returns null when that key is absent, which lets MenuModel2.read try the other entry kinds.
 * Formatting, labelling and visiting all pass the id to the given formatter, label context or
 * visitor.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ActionItem implements MenuEntry, MenuItem {

  public static @Nullable ActionItem read(SettingsStore properties) {
    String action = properties.getString("action", null);
    if (action == null) {
      return null;
    }
    return new ActionItem(ActionId.of(action));
  }

  private final ActionId action;

  public ActionItem(@NotNull ActionId action) {
    this.action = action;
  }

  @Override
  public String format(@NotNull ItemFormatter formatter) {
    return formatter.formatAction(action);
  }

  @Override
  public void accept(@NotNull MenuVisitor visitor) {
    visitor.visitAction(action);
  }

  @Override
  public void save(SettingsStore properties) {
    properties.setString("action", action.getId());
  }

  @Override
  public String getLabel(@NotNull LabelContext controller) {
    return controller.labelOf(action);
  }

  /**
   * Delegates to save, so both persistence interfaces write the same single key.
   */
  @Override
  public void writeTo(SettingsStore story) {
    save(story);
  }

  @Override
  public String toString() {
    return "action " + action.toString();
  }

  public @NotNull ActionId getAction() {
    return action;
  }
}
