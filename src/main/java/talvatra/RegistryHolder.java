/*
 * Supplies a ChangeSetRegistry, or null when none is available.
 */
package talvatra;

import org.jetbrains.annotations.Nullable;

public interface RegistryHolder {

    @Nullable
    ChangeSetRegistry getRegistry();
}
