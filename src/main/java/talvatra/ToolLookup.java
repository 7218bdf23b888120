/*
 * Looks up an external tool for a file name and iterates all known tools; EMPTY is a shared lookup
 * that has none.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface ToolLookup extends Iterable {

   @Nullable
   ExternalTool findTool(String fileName, boolean isLocalFile);

   ToolLookup EMPTY = new EmptyToolLookup();

}
