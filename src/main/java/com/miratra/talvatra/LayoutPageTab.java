/*
 * Builds a page of the project view. The secondary panel is a menu holder stored on the owner. The
 * primary panel hosts the owner's main tree table, which uses LayoutPageLabels for its labels. The
 * page's default key set holds only the table's selection item.
 */
package com.miratra.talvatra;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import talvatra.BasePage;
import talvatra.MenuBuilder;
import talvatra.PageLayout;
import talvatra.ViewFilter;

class LayoutPageTab extends BasePage {

   final ProjectView owner;

   LayoutPageTab(ProjectView owner, String s, String l, ViewFilter filter) {
      super(s, l, filter);
      this.owner = owner;
   }

   @Override
   @NotNull
   protected Control createSecondaryPanel(@NotNull Composite parent) {
      // The holder is stored on the owner before its control is returned, so owner.secondaryHolder
      // is set only after this page's secondary panel has been created.
      owner.secondaryHolder = MenuBuilder.create(parent);
      return owner.secondaryHolder.getControl();
   }

   @Override
   @NotNull
   protected Control createPrimaryPanel(@NotNull Composite parent) {
      PageLayout panel = PageLayout.create(parent);

      // The table is created inside the layout's panel, but the layout's content is returned, so
      // the panel sits within that content.
      owner.mainTree.getTable().createTable(false, new Point(180, 150), panel.getPanel());
      owner.mainTree.getTable().setLabelProvider(new LayoutPageLabels(this));

      return panel.getContent();
   }

   @Override
   protected Set getDefaultKeys() {
      return Collections.singleton(owner.mainTree.getTable().getSelectionItem());
   }
}
