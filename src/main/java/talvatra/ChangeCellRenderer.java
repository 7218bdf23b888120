/*
 * Renders one row of the changed-path tree: an icon chosen by change kind and selection, the path
 * text with any copy source, and a label for the kind. A single icon holder is shared by every
 * cell, so getCellModel changes it and returns the same object on each call.
 */
package talvatra;

import com.miratra.talvatra.ThemeColors;

final class ChangeCellRenderer implements ColumnRenderer {
  private final DepthFilter repository;
  private final PathImageFactory iconRenderer;
  private final IconRegistry textRenderer;

  public ChangeCellRenderer(DepthFilter repository) {
    this.repository = repository;
    // The holder starts with the unselected MODIFIED icon, and getCellModel replaces that icon for
    // every cell it renders.
    this.iconRenderer = PathImageFactory.create(ChangeIconMapper.colorFor(ChangeKind3.MODIFIED).getLabelIcon(false));
    this.textRenderer = this.iconRenderer.getRegistry();
  }

  public Glyph getCellModel(RevisionNode2 data, CellContext paintContext) {
    // The same shared glyph comes back every time, so a caller that keeps it will see it switch to
    // the next cell's icon.
    this.textRenderer.setIcon(ChangeIconMapper.colorFor(data.getKind()).getLabelIcon(paintContext.isSelected()));
    return this.iconRenderer;
  }

  public void renderPath(RevisionNode2 data, CellContext paintContext, Menu2 builder) {
    String path = data.getPath();
    // An empty path is shown as "." so that the cell never renders blank.
    builder.append(path.length() > 0 ? path : ".");

    SvnUrl copyFrom = data.getOrigin();
    if (copyFrom == null) {
      return;
    }

    builder.setStyle(ThemeColors.infoType);
    StringBuilder text = new StringBuilder();
    text.append(" (from ");
    // The source label appears only when the copy source differs from the node's own URL. For a
    // copy revision of 41 the suffix is " (from <label> at 41)" in that case, and " (from 41)"
    // otherwise.
    if (!copyFrom.equals(data.getRevisionRange())) {
      text.append(this.repository.formatLabel(copyFrom));
      text.append(" at ");
    }

    text.append(data.getRevision());
    text.append(")");
    builder.append(text.toString());
  }

  public void renderKind(RevisionNode2 data, Menu2 builder) {
    ChangeKind3 kind = data.getKind();
    // A node with no kind, such as an unchanged ancestor directory, gets no kind text.
    if (kind == null) {
      return;
    }

    String text;
    if (kind == ChangeKind3.ADDED) {
      text = DirectoryStateLabels.labelOf(SvnNodeKind.ADDED);
    }
    else if (kind == ChangeKind3.COPIED) {
      text = DirectoryStateLabels.labelOf(SvnNodeKind.COPIED);
    }
    else if (kind == ChangeKind3.DELETED) {
      text = DirectoryStateLabels.labelOf(SvnNodeKind.REMOVED);
    }
    else if (kind == ChangeKind3.MODIFIED) {
      text = DirectoryStateLabels.labelOf(SvnNodeKind.MODIFIED);
    }
    else {
      // Any non-null kind other than these five throws CacheException2.
      if (kind != ChangeKind3.REPLACED) {
        throw new CacheException2();
      }

      text = DirectoryStateLabels.labelOf(SvnNodeKind.REPLACED);
    }

    builder.append(text);
  }

  @Override
  public void renderDetails(Object data, Menu2 builder) {
    this.renderKind((RevisionNode2) data, builder);
  }

  @Override
  public void renderText(Object data, CellContext paintContext, Menu2 builder) {
    this.renderPath((RevisionNode2) data, paintContext, builder);
  }

  @Override
  public Glyph getImage(Object data, CellContext paintContext) {
    return this.getCellModel((RevisionNode2) data, paintContext);
  }
}
