/*
 * A ToolLookup that has no tools: every lookup yields null and iteration yields nothing, and it
 * serves as the shared EMPTY value.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

class EmptyToolLookup implements ToolLookup {
   @Nullable
   @Override
   public ExternalTool findTool(String name, boolean checkusable) {
      return null;
   }

   @Override
   public Iterator iterator() {
      return Collections.emptyIterator();
   }
}
