/*
 * Supplies text on demand, possibly null; DynamicTextBinder reads it on every change event.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface TextSource {
  @Nullable
  String getText();
}
