/*
 * Contract for a tab: a non-null title, a help topic, a control built under a given parent, and
 * the current control, which may be null.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CompareTab {

  @NotNull
  String getTitle();

  String getHelpTopic();

  @NotNull
  Control createControl(@NotNull final Composite tabFolder);

  @Nullable
  Control getControl();
}
