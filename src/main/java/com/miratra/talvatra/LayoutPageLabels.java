/*
 * Labels each tree node of a layout page with the label of the Selectable2 value it holds, and
 * gives null when the node holds no value.
 */
package com.miratra.talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import talvatra.BaseLabelProvider;
import talvatra.Node;
import talvatra.Selectable2;

class LayoutPageLabels extends BaseLabelProvider<Node> {

   final LayoutPageTab page;

   LayoutPageLabels(LayoutPageTab page) {
      this.page = page;
   }

   @Override
   @Nullable
   protected String labelOf(@NotNull Node node) {
      Selectable2 sel = (Selectable2)node.getValue();
      return sel != null ? sel.getLabel() : null;
   }
}
