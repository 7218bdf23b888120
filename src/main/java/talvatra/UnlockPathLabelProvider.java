/*
 * Path column label for the unlock table, showing each row's root display path.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class UnlockPathLabelProvider extends LabelProvider {
  final AdditionalUnlockSection owner;

  UnlockPathLabelProvider(AdditionalUnlockSection owner, String name) {
    super(name);
    this.owner = owner;
  }

  public String getPath(@NotNull RootSelection object) {
    return object.getRoot().getDisplayPath();
  }

  @Override
  public String getText(@NotNull Object object) {
    return getPath((RootSelection) object);
  }
}
