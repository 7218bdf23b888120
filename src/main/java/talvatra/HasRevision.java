/*
 * Exposes the revision key of an object, which is declared never to be null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface HasRevision
{
    public abstract @NotNull FileKey getRevision();
}
