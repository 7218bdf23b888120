/*
 * Base for actions tied to a CompareItem: it narrows the untyped isRunnable to a typed overload,
 * which by default allows a run only while the item is enabled.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

abstract class ItemFilterBase extends ItemListController {

  protected ItemFilterBase(@NotNull final CompareItem list) {
    super(list);
  }

  @Override
  protected boolean isRunnable(@NotNull final Object item) {
    return this.isRunnable((CompareItem) item);
  }

  protected boolean isRunnable(@NotNull final CompareItem item) {
    return item.isEnabled();
  }
}
