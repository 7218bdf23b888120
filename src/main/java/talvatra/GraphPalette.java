/*
 * Gives graph colours by theme key through a ColorLookup. Dot and connector-state colours are
 * looked up anew on each call, while the ConnectorColors set is built on first request and then
 * reused.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public class GraphPalette {
   protected final ColorLookup colors;
   private ConnectorColors connectorColors;

   public GraphPalette(@NotNull ColorLookup colors) {
      this.colors = colors;
   }

   public Color getDotColor() {
      return colors.getColor("graph.dot");
   }

   public Color getConnectorAvailableColor() {
      return colors.getColor("graph.connector.available");
   }

   public Color getConnectorUnavailableColor() {
      return colors.getColor("graph.connector.unavailable");
   }

   public ConnectorColors getConnectorColors() {
      // Built on first use, so the eight connector colours are fetched only when a caller first
      // needs them.
      if (this.connectorColors == null) {
         this.connectorColors = new ConnectorColors(this.colors);
      }

      return this.connectorColors;
   }
}
