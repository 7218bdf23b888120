/*
 * A clickable text range in a measured row: its URL, and its box, which LayoutCache shifts into
 * row position.
 */
package talvatra;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.NotNull;

final class Hyperlink {
  final Rectangle bounds;
  final String url;

  Hyperlink(@NotNull Rectangle bounds, @NotNull String url) {
    this.bounds = bounds;
    this.url = url;
  }

  @Override
  public String toString() {
    return "Hyperlink " + url + " " + bounds;
  }
}
