/*
 * Fills a context menu for the given list of rows.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ContextMenuProvider {
  void fillMenu(MenuSink menu, @NotNull List rows);
}
