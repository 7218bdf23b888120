/*
 * Ruler renderer that colors rows whose revision's position in the result's revision list compares
 * at or above the selected revision's position. update stores the list, selects its first entry
 * and computes the two colors. clearColors makes the next update recompute the colors.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionHighlightRenderer extends BaseRowRenderer {
  private final ColorScheme context;
  private List revisions;
  private AnnotateRevision selectedRevision;
  private Color primaryColor;
  private Color secondaryColor;

  RevisionHighlightRenderer(@NotNull ColorScheme context) {
    super(context);
    this.context = context;
  }

  @Override
  protected Color getPrimaryColor(@NotNull AnnotateRow row) {
    return this.colorIfRelated(this.primaryColor, row);
  }

  @Override
  protected Color getSecondaryColor(@NotNull AnnotateRow row) {
    return this.colorIfRelated(this.secondaryColor, row);
  }

  public void update(@NotNull AnnotateResult model, boolean verboseMode, @NotNull AnnotateView2 view) {
    this.revisions = model.getRevisions();
    // Each update resets the selection to the first revision, or to null for an empty list.
    this.selectedRevision = this.revisions.size() > 0 ? (AnnotateRevision)Lists.first(this.revisions) : null;
    if (this.primaryColor == null) {
      // Colors are built only while unset, so later updates keep them until clearColors is called.
      // The 0.15 blend uses the scheme's background in verbose or high-contrast mode, and
      // otherwise the line source's default background.
      this.primaryColor = ColorMath.blend(
          this.context.getHighlightColor(),
          verboseMode || SystemInfo.isHighContrast() ? this.context.getBackgroundColor() : view.getLineSource().getDefaultBackground(),
          0.15
      ).toColor();
    }

    if (this.secondaryColor == null) {
      this.secondaryColor = ColorMath.scale(this.primaryColor, 0.8);
    }
  }

  @Override
  public void clearColors() {
    this.primaryColor = null;
    this.secondaryColor = null;
  }

  public void setSelectedRevision(@Nullable AnnotateRevision revision) {
    this.selectedRevision = revision;
  }

  @Nullable
  private Color colorIfRelated(@Nullable Color base, @NotNull AnnotateRow row) {
    if (this.selectedRevision == null) {
      return null;
    } else {
      AnnotateRevision revision = row.getRevision();
      // For example, if the selected revision is at list index 2, a row at index 3 gets the color
      // and a row at index 1 gets null.
      return revision != null && ComparatorUtils.compare(
          this.revisions.indexOf(revision),
          this.revisions.indexOf(this.selectedRevision)
      ) >= 0 ? base : null;
    }
  }
}
