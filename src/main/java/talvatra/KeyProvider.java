/*
 * Supplies a set of keys on request.
 */
package talvatra;

import java.util.Set;

public interface KeyProvider
{
  public abstract Set getKeys();
}
