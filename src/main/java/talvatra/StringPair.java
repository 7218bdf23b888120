/*
 * Immutable pair of strings with value equality; the first is required, the second may be null.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

final class StringPair {
  private final String first;
  private final String second;


  public StringPair(@NotNull String first, String second) {
    // A null first string throws IllegalArgumentException naming argument 0.
    if (first == null) {
      throwNullArgument(0);
    }
    this.first = first;
    this.second = second;
  }


  @Override
  public boolean equals(Object o) {
    if (!(o instanceof StringPair))
      return false;

    StringPair other = (StringPair) o;

    return Objects.equals(first, other.first) && Objects.equals(second, other.second);
  }


  @Override
  public int hashCode() {
    // Hashes the first string only, which equal pairs share, so it stays consistent with equals;
    // pairs differing only in the second string collide.
    return first.hashCode();
  }


  public String getSecond() {
    return second;
  }


  public String getFirst() {
    return first;
  }


  private static void throwNullArgument(int i) {
    String msg = String.format("Argument %s for @NotNull parameter must not be null", i);
    throw new IllegalArgumentException(msg);
  }
}
