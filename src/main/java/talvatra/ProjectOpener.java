/*
 * Reports whether a project is open, and whether it is open in this window, and opens it with a
 * follow-up Runnable.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface ProjectOpener  {
  boolean isOpen(@NotNull Project2 project);
  void open(@NotNull Project2 project, @NotNull Runnable finishDisposal);
  boolean isOpenInCurrentWindow(@NotNull Project2 project);
}
