/*
 * Holds the theme's head connector colour and a cycle of eight connector colours, all fetched once
 * at construction, and maps any integer index onto that cycle.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public final class ConnectorColors {
   private final Color headColor;
   private final List<Color> connectorList;

   public ConnectorColors(@NotNull ColorLookup colors) {
      this.headColor = colors.getColor("graph.connector.head");
      this.connectorList = new ArrayList<>();
      this.connectorList.add(colors.getColor("graph.connector.1"));
      this.connectorList.add(colors.getColor("graph.connector.2"));
      this.connectorList.add(colors.getColor("graph.connector.3"));
      this.connectorList.add(colors.getColor("graph.connector.4"));
      this.connectorList.add(colors.getColor("graph.connector.5"));
      this.connectorList.add(colors.getColor("graph.connector.6"));
      this.connectorList.add(colors.getColor("graph.connector.7"));
      this.connectorList.add(colors.getColor("graph.connector.8"));
      // The modulo in getConnectorColor needs a non-empty list. This check pins the list at
      // exactly eight entries.
      Preconditions.check(connectorList.size() == 8);
   }

   public Color getConnectorColor(int colorIndex) {
      // Negative indices fold by absolute value, so -3 and 3 both give the fourth colour.
      // Integer.MIN_VALUE stays negative after abs, but it is a multiple of 8, so it maps to index
      // 0.
      colorIndex = Math.abs(colorIndex);
      // Example: index 10 gives 10 % 8 = 2, which is graph.connector.3.
      return this.connectorList.get(colorIndex % this.connectorList.size());
   }
}
