/*
 * Wraps a raw map from SvnUrl keys to PropertySet values and looks up one property set per URL.
 */
package talvatra;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InheritedProps {

  private final Map entries;

  public InheritedProps(Map entries) {
    this.entries = entries;
  }

  public Set getKeys() {
    return Collections.unmodifiableSet(entries.keySet());
  }

  @Nullable
  public PropertySet getEntryFor(@NotNull SvnUrl key) {
    // Casts the stored value. A key that is not present gives null.
    return (PropertySet) entries.get(key);
  }

  @Override
  public String toString() {
    return entries != null ? entries.toString() : "null";
  }
}
