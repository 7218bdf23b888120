/*
 * Read-only list of properties built from a name-to-bytes map, each wrapped as a LazyProperty so
 * that values are decoded only when read. fromMap canonicalizes the map first and returns the
 * shared EMPTY instance for null or empty input. getProperty scans the list in order and returns
 * the value of the first matching name, or null.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertySet {

  public static final PropertySet EMPTY = new PropertySet(Collections.emptyList());

  @NotNull
  public static PropertySet fromMap(Map properties) {
    if (properties == null || properties.isEmpty()) {
      PropertySet empty = PropertySet.EMPTY;
      if (empty == null) {
        throwNullError(0);
      }
      return empty;
    }
    // Entry order follows the iteration order of the canonicalized map, which matters to equal
    // because it compares entries position by position.
    properties = SvnProperties.canonicalizeProperties(properties);
    List entries = new ArrayList(properties.size());
    for (Iterator iterator = properties.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry stringByteArrayEntry = (Map.Entry)iterator.next();
      byte[] raw = (byte[])stringByteArrayEntry.getValue();
      // Null values are rejected, so every LazyProperty built here starts with bytes.
      Preconditions.checkNotNull(raw);
      entries.add(new LazyProperty((String) stringByteArrayEntry.getKey(), raw));
    }
    return new PropertySet(entries);
  }

  /**
   * Whether both sets hold the same properties with the same values, in the same order.
   */
  public static boolean equal(@NotNull PropertySet a, @NotNull PropertySet b) {
    if (a.entries.size() != b.entries.size()) {
      return false;
    }
    for (int i = 0; i < a.entries.size(); i++) {
      final LazyProperty left = (LazyProperty) a.entries.get(i);
      final LazyProperty right = (LazyProperty) b.entries.get(i);
      // Compares the decoded bytes, which forces each compared value to be decoded; the same names
      // in a different order count as unequal.
      if (!Objects.equals(left.getName(), right.getName())
          || !Arrays.equals(left.getValue().getBytes(), right.getValue().getBytes())) {
        return false;
      }
    }
    return true;
  }

  private final List entries;

  private PropertySet(List entries) {
    this.entries = entries;
  }

  @Nullable
  public PropertyValue getProperty(String name) {
    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
      final LazyProperty nameValue = (LazyProperty)iterator.next();
      if (Objects.equals(name, nameValue.getName())) {
        return nameValue.getValue();
      }
    }
    return null;
  }

  @NotNull
  public List getEntries() {
    // Callers get a read-only view, but the LazyProperty objects inside are the same shared
    // instances that decode lazily.
    List result = Collections.unmodifiableList(entries);
    if (result == null) {
      throwNullError(1);
    }
    return result;
  }

  @Override
  @NotNull
  public String toString() {
    return entries != null ? entries.toString() : "null";
  }

  private static void throwNullError(int i) {
    String exceptionText = String.format("@NotNull method must not return null");
    throw new IllegalStateException(exceptionText);
  }
}
