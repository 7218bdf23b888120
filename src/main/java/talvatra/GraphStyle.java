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
}
