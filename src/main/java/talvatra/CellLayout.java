/*
 * Measured width of one row cell or spanning row, with its link boxes; dirty until the links are
 * placed.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CellLayout {
  final int width;
  final List links;

  boolean dirty = true;

  CellLayout(int width, @NotNull List links) {
    this.width = width;
    this.links = links;
  }
}
