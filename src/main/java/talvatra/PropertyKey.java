/*
 * Name and value pair used as a map key when grouping paths by the property they should receive.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertyKey {

  @NotNull
  private final String name;
  @Nullable
  private final String value;

  final PropertyPlanner owner;

  protected PropertyKey(PropertyPlanner owner, @NotNull String name, @Nullable String value) {
    this.owner = owner;
    this.name = name;
    this.value = value;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @Nullable
  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Equality needs the exact same class, equal names and equal values, with two null values
    // counting as equal; owner is not compared, so keys from different planners match.
    if (o == null || getClass() != o.getClass()) return false;

    PropertyKey rpcKey = (PropertyKey) o;

    if (!name.equals(rpcKey.name)) return false;
    if (value != null ? !value.equals(rpcKey.value) : rpcKey.value != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = name.hashCode();
    // The name hash is combined with the value hash, using 0 for a null value, so equal keys hash
    // alike.
    result = 31 * result + (value != null ? value.hashCode() : 0);
    return result;
  }
}
