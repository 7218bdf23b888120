package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A link's character span, from start inclusive to end exclusive, together with its target text;
 * LinkTextView.setDocument creates these.
 */
final class LinkRange {

  final int start;
  final int end;
  final String text;

  protected LinkRange(int s, int e, @NotNull String text) {
    start = s;
    end = e;
    this.text = text;
  }
}
