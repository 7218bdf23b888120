/*
 * Shows "context:path" for an item, with the context name escaped, or "?" when it has none.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class PathColumn3 extends AbstractIconColumn {
  public PathColumn3(final StatusSource column, boolean useIcons, final int zoom) {
    super(column, useIcons, zoom);
  }

  @Override
  @NotNull protected String getText(@NotNull final TransactionItem item) {
    String entry = null;
    if (item.getContext().getName() != null) {
      entry = StringUtil.escape(item.getContext().getName());
    }
    else {
      entry = "?";
    }
    // The root path adds nothing; other paths drop their first character, so "/trunk/a" in context
    // "repo" shows "repo:trunk/a".
    if (item.getPath() != null && !item.getPath().isRoot()) {
      entry += ":" + item.getPath().getPath().substring(1);
    }
    final String text = entry;
    return text;
  }
}
