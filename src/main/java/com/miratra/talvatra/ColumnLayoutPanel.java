/*
 * Supplies the panel's two view arrangements as layout specs. Both place the directories and files
 * views in one group, the changes view beside that group, and the output and transactions views in
 * a bottom group. The compact arrangement passes different integers for the top views and false
 * instead of true for both bottom views.
 */
package com.miratra.talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

import talvatra.LayoutFactory;
import talvatra.LayoutSpec;
import talvatra.PanelBase;
import talvatra.PanelModel;

public final class ColumnLayoutPanel extends PanelBase {
  public ColumnLayoutPanel(@NotNull Composite parent, @NotNull PanelModel model) {
    if (parent == null) {
      throwNotNull(0);
    }
    if (model == null) {
      throwNotNull(1);
    }
    // Both checks run before super(), so a null parent or model never reaches PanelBase.
    super(parent, model);
  }

  @Override
  protected LayoutSpec createDefaultLayout() {
    // Groups and views are added in a fixed order: the directories and files group, then changes,
    // then the bottom group. The integers and flags are passed to LayoutSpec unchanged.
    LayoutSpec spec = LayoutFactory.createRoot();
    LayoutSpec verticalSpec = new LayoutSpec();
    verticalSpec.addView("directories", 1, 2, true);
    verticalSpec.addView("files", 9, 2, true);
    spec.addGroup(verticalSpec);
    spec.addView("changes", 4, 1, true);
    LayoutSpec bottomSpec = new LayoutSpec();
    bottomSpec.addView("output", 1, 0, true);
    bottomSpec.addView("transactions", 1, 0, true);
    spec.addGroup(bottomSpec);
    return spec;
  }

  @Override
  protected LayoutSpec createCompactLayout() {
    // Only the integers for directories, files and changes differ from the default layout, along
    // with the false flag on the two bottom views.
    LayoutSpec spec = LayoutFactory.createRoot();
    LayoutSpec verticalSpec = new LayoutSpec();
    verticalSpec.addView("directories", 0, 1, true);
    verticalSpec.addView("files", 9, 1, true);
    spec.addGroup(verticalSpec);
    spec.addView("changes", 4, 3, true);
    LayoutSpec bottomSpec = new LayoutSpec();
    bottomSpec.addView("output", 1, 0, false);
    bottomSpec.addView("transactions", 1, 0, false);
    spec.addGroup(bottomSpec);
    return spec;
  }

  /**
   * Index 1 reports argument "1"; every other index reports "0".
   */
  private static void throwNotNull(int i) {
    Object[] args = new Object[1];
    switch (i) {
      case 1:
        args[0] = "1";
        break;
      default:
        args[0] = "0";
        break;
    }
    String error = String.format("Argument %s for @NotNull parameter must not be null", args);
    throw new IllegalArgumentException(error);
  }
}
