/*
 * Exposes an annotate result's rows to a RangeColorProvider consumer. Every content object is cast
 * to AnnotateRow, colors come from whichever renderer the provider returns at call time, and each
 * row covers the one-wide range that starts at its index in the result.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AnnotateColorAdapter implements RangeColorProvider {
  private final AnnotateResult revisions;
  private final RendererProvider rendererProvider;

  public AnnotateColorAdapter(AnnotateResult revisions, RendererProvider rendererProvider) {
    this.revisions = revisions;
    this.rendererProvider = rendererProvider;
  }

  public int indexOf(AnnotateRow row) {
    return this.revisions.getIndex(row);
  }

  public int nextIndex(AnnotateRow row) {
    return this.revisions.getIndex(row) + 1;
  }

  public Color getPrimaryColor(@NotNull AnnotateRow row) {
    // The renderer is fetched on every call, so switching the provider's renderer changes the
    // colors without building a new adapter.
    return this.rendererProvider.getRenderer().getPrimaryColor(row);
  }

  @Nullable
  public Color getSecondaryColor(@NotNull AnnotateRow row) {
    return this.rendererProvider.getRenderer().getSecondaryColor(row);
  }

  @Override
  @Nullable
  public Color getBackground(@NotNull Object content) {
    // Background uses the secondary color and may be null; content that is not an AnnotateRow
    // fails the cast.
    return this.getSecondaryColor((AnnotateRow)content);
  }

  @Override
  public Color getForeground(@NotNull Object content) {
    return this.getPrimaryColor((AnnotateRow)content);
  }

  /**
   * Start is the row's index, while end is one past it. A row at index 4 gives start 4 and end 5.
   */
  @Override
  public int getStartIndex(Object content) {
    return this.indexOf((AnnotateRow)content);
  }

  @Override
  public int getEndIndex(Object content) {
    return this.nextIndex((AnnotateRow)content);
  }
}
