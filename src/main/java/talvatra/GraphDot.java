/*
 * Base for graph dot painters. It holds eight shared style instances that each paint through
 * paintDot, plus static helpers that derive dot size and inset from row height and highlight
 * flags. The size also depends on the BOLD_INNER_HOLE property, which is read on each getDotSize
 * call.
 */
package talvatra;

import com.miratra.q.core.prop.PropDescriptor;
import com.miratra.q.core.prop.QPropDescB;

import org.eclipse.swt.graphics.Color;

public abstract class GraphDot {
	/**
	 * Same key and default as BoldInnerHoleProp. getDotSize reads its value.
	 */
	static final PropDescriptor BOLD_INNER_HOLE = new @QPropDescB(
			   key = "log.graph.dot.drawBoldWithInnerHole",
			   def = false,
			   needsRestart = false,
			   desc = "If set to `true` the Log Graph will show 'bold' dots with same inner hole as plain dots."
			) BoldInnerHoleProp();

   public static final GraphDot PLAIN = new PlainDot();
   public static final GraphDot BOLD = new BoldDot();
   public static final GraphDot STYLE_C = new DotStyleC();
   public static final GraphDot STYLE_D = new DotStyleD();
   public static final GraphDot STYLE_E = new DotStyleE();
   public static final GraphDot STYLE_F = new DotStyleF();
   public static final GraphDot STYLE_G = new DotStyleG();
   public static final GraphDot STYLE_H = new DotStyleH();

   public abstract void paintDot(org.eclipse.swt.graphics.GC gc, int x, int y, int size, Color innerColor, Color outerColor, TextStyle2 textStyle);

   /**
    * A row height of 24 or more counts as large.
    */
   public static boolean isLargeDot(int height) {
      return height >= 24;
   }

   public static int getDotSize(int rowHeight, boolean selected, boolean drawDecoration, boolean decorationHighlighted) {
      // Base size is one sixth of the row height through MathUtil.roundUp, with a floor of 4.
      // Example: height 30 gives 5, and if selected and highlighted with the property on, the
      // steps below make it 7.
      int size = MathUtil.roundUp((double)rowHeight / 6.0);
      size = Math.max(4, size);
      // The extra pixel needs all three: a decoration drawn, that decoration highlighted, and the
      // property on.
      if (drawDecoration && decorationHighlighted && BOLD_INNER_HOLE.getValue()) {
         ++size;
      }

      if (selected) {
         ++size;
      }

      return size;
   }

   private static void paintCross(int leftX, int leftY, int rightX, org.eclipse.swt.graphics.GC gc) {
      // Integer division: rightX 12 gives 6 - 4 = 2, and rightX 30 gives 15 - 10 = 5. The floor
      // keeps the radius at 2 or more.
      int radius = Math.max(2, (rightX / 2) - (rightX / 3));
      // The centre sits one radius in from the far corner of the rightX-sized box at (leftX,
      // leftY), so the filled circle touches its right and bottom edges.
      int centerX = leftX + rightX - radius;
      int centerY = leftY + rightX - radius;
      gc.fillOval(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
      gc.drawLine(centerX - radius, centerY, centerX + radius, centerY);
      gc.drawLine(centerX, centerY - radius, centerX, centerY + radius);
   }

   private static void paintHorizontal(org.eclipse.swt.graphics.GC gc, int size, int left, int half) {
      // The line runs at y = half from size - left to size + left + 1, one pixel longer on the
      // right.
      gc.drawLine(size - left, half, size + left + 1, half);
   }

   /**
    * Example: large, decoration selected and highlighted gives 3 + 1 + 2 = 6. Large and selected
    * but not highlighted gives 3 + 1 + 1 - 1 = 4. No flags give 2.
    */
   static int getDotInset(boolean largeDot, boolean decorationSelected, boolean decorationHighlighted) {
      int inset = 3;
      if (largeDot) {
         ++inset;
      }

      if (decorationSelected) {
         inset += decorationHighlighted ? 2 : 1;
      }

      if (!decorationHighlighted) {
         --inset;
      }

      return inset;
   }
}
