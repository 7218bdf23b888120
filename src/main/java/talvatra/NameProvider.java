/*
 * Supplies a name that may be null; RootNode passes one to MultiRootNode.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface NameProvider {

    @Nullable String getName();
}
