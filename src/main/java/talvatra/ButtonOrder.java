/*
 * Places a DialogButtonBar's controls into a ButtonLayout. A subclass's layout sets the group
 * order through addButtons, addContent and startGroup, and finish must run last. Shared flags
 * decide the spacing before each button, so the result depends on call order. Every control passed
 * to addButtons is recorded for the tab order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

abstract class ButtonOrder {
   private final DialogMetrics metrics;
   private final List controls;
   private final Sizing margin;
   private final int buttonWidth;
   private boolean hasContent;
   /**
    * Set at a group boundary. The next button then gets an indent of gapUnits dialog units instead
    * of the normal spacing; the indent is zero when no button came earlier.
    */
   private boolean spacingPending;
   private int gapUnits;
   private boolean hasButtons;
   final DialogButtonBar owner;

   protected abstract void layout(ButtonLayout layout);

   protected ButtonOrder(DialogButtonBar buttonBar) {
      this.owner = buttonBar;
      this.controls = new ArrayList();
      if (Platform.isModern()) {
         this.buttonWidth = 80;
         this.margin = null;
      } else {
         this.buttonWidth = 80;
         this.margin = null;
      }

      this.metrics = DialogMetrics.getInstance();
   }

   protected final void startGroup() {
      this.hasContent = true;
      this.spacingPending = true;
      this.gapUnits = this.hasButtons ? this.metrics.buttonSpacing() : 0;
   }

   protected final void addContent(ButtonLayout layout) {
      if (this.owner.content != null) {
         if (layout.size() > 0) {
            layout.addSpacing(this.metrics.buttonSpacing() * AntialiasUtil.dialogUnits(this.owner.buttonArea));
         }

         layout.addControl(this.owner.content, GridAlignment.CENTER);
         this.hasContent = true;
         this.spacingPending = false;
      } else {
         this.hasContent = true;
         this.spacingPending = true;
         // Without a content control, a gap of 24 dialog units separates the groups, but only if
         // buttons came before. With 2 pixels per unit, the next button is indented 48.
         this.gapUnits = this.hasButtons ? 24 : 0;
      }

   }

   protected final void addButtons(List list, ButtonLayout layout) {
      if (list == null) {
         return;
      }

      int units = AntialiasUtil.dialogUnits(this.owner.buttonArea);
      for (Control control : (List<Control>) list) {
         this.controls.add(control);
         if (this.hasContent) {
            if (this.spacingPending) {
               layout.addIndent(this.gapUnits * units);
               this.spacingPending = false;
            } else {
               layout.addSpacing(this.metrics.buttonSpacing());
            }
         }

         // push buttons get a minimum width and fill their cell
         boolean isPushButton = control instanceof Button && (control.getStyle() & 8) != 0;
         // Push buttons get at least buttonWidth dialog units, so 80 × 2 pixels per unit gives a
         // 160 minimum. Other controls get 0.
         int minWidth = isPushButton ? this.buttonWidth * units : 0;

         GridAlignment alignment;
         if (isPushButton) {
            alignment = GridAlignment.FILL;
         } else {
            alignment = GridAlignment.CENTER;
         }

         layout.addControl(control, minWidth, this.margin, alignment);
         this.hasButtons = true;
         this.hasContent = true;
      }
   }

   protected void finish(ButtonLayout layout) {
      // A group was started but no button followed to use the pending gap, so the row is closed
      // here.
      if (this.hasContent && this.spacingPending) {
         layout.endRow();
      }

      // Tab order follows placement order. The content control is never added to controls, so it
      // is left out.
      this.owner.buttonArea.setTabList((Control[])this.controls.toArray(new Control[0]));
   }
}
