package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Colour and drawing decisions for the commit graph, by row, attribute and state.
 */
public interface GraphStyle {
   void draw(Ref ref, List<RefIconLabelPair> refIconLabelPairs, boolean stripednessAvailable, boolean enabled, GraphDrawState gct);

   @NotNull
   Color getBackgroundColor(@NotNull CommitRow commitRow, @NotNull Attribute attribute, boolean selected);

   /**
    * Null means the implementation gives no line colour of its own.
    */
   @Nullable
   Color getLineColor(@NotNull Attribute from, @Nullable Attribute to);

   /**
    * Null means no special row colour.
    */
   @Nullable
   Color getRowColor(@NotNull CommitRow row, boolean selected);

   @NotNull
   Color getDefaultColor();

   @NotNull
   Color getTextColor(@NotNull CommitRow row, boolean selected);

   @NotNull
   Color getForegroundColor(@NotNull CommitRow row, boolean stripednessAvailable, boolean rowSelected);

   @NotNull
   Color getHeadColor(boolean enabled);

   @NotNull
   Color getDisabledBackground();

   @NotNull
   Color getAheadBehindForeground();

   /**
    * The colour of text drawn on the graph.
    */
   @NotNull
   default Color foreground() {
      return getDefaultColor();
   }

   /**
    * The colour that sets counts and similar marks apart from the text.
    */
   @NotNull
   default Color accent() {
      return getAheadBehindForeground();
   }

   /**
    * The colour of what belongs to the attribute, such as the line of a branch.
    */
   @NotNull
   default Color colorOf(@NotNull Attribute attribute) {
      return colorOf(attribute, null);
   }

   /**
    * The colour of the line from one attribute to another; the default colour when the style has
    * none of its own.
    */
   @NotNull
   default Color colorOf(@NotNull Attribute from, @Nullable Attribute to) {
      final Color color = getLineColor(from, to);
      return color != null ? color : getDefaultColor();
   }

   /**
    * The colour of the row's line from one attribute to another: the row's own colour when it has
    * one.
    */
   @NotNull
   default Color colorOf(@NotNull CommitRow row, @NotNull Attribute from, @Nullable Attribute to) {
      final Color color = getRowColor(row, false);
      return color != null ? color : colorOf(from, to);
   }
}
