/*
 * Progress task that, when run, reloads the owning compare frame. It is enabled only when the
 * superclass allows it and the active flag fixed at construction is true.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class ComponentTask extends AbstractProgressTask {

 private final CompareFrame owner;
 private final boolean active;

 public ComponentTask(@NotNull CompareFrame owner, boolean active) {
  if (owner == null) {
   throwNullArgument(0);
  }
  this.owner = owner;
  this.active = active;
  // Runs after both fields are set, because computeEnabled reads active.
  updateState();
 }

 @Override
 protected void execute() {
  owner.reload();
 }

 @Override
 protected boolean computeEnabled() {
  return super.computeEnabled() && active;
 }

 private static void throwNullArgument(int argNumber) {
  throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{
   "0"
  }));
 }
}
