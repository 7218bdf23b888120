/*
 * Contract for an editor that holds a RealmSet of items and opens choosers for them.
 */
package talvatra;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

interface PathPicker {
   RealmSet getItems();

   void choose(ActionPanel host, @Nullable Object item, Consumer callback);

   void chooseWithCallback(Object item, ActionPanel host, Runnable callback);
}
