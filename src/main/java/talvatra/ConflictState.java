/*
 * Defines three shared state constants and converts them to and from single-byte codes, so a state
 * can be stored compactly and restored as the same constant. For each constant, toCode followed by
 * fromCode gives that constant back. fromCode also accepts several other codes.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ConflictState {
  public static final ConflictState UNCHANGED = new ConflictState("unchanged");
  public static final ConflictState MODIFIED = new ConflictState("modified");
  public static final ConflictState CONFLICTED = new ConflictState("conflicted");

  /**
   * Compares by identity. Only the three constants can exist because the constructor is private,
   * so any other argument, null included, throws.
   */
  public static byte toCode(@NotNull ConflictState conflictState) {
    if (conflictState == UNCHANGED) {
      return 9;
    }
    if (conflictState == MODIFIED) {
      return 7;
    }
    if (conflictState == CONFLICTED) {
      return 1;
    }
    throw new CacheException2();
  }

  @NotNull
  public static ConflictState fromCode(byte code) {
    switch (code) {
      case 7:
        return MODIFIED;

      case 9:
        return UNCHANGED;

      case 1:
        return CONFLICTED;

      // Codes -1, 4 and 8 also read back as unchanged. Because -1 is matched here, the range check
      // below never rejects it.
      case -1:
      case 4:
      case 8:
        return UNCHANGED;
    }

    // Any other code in the range 0..13 counts as modified.
    if ((code < 0) || (code > 13)) {
      throw new CacheException2(String.valueOf(code));
    }
    return MODIFIED;
  }

  private final String name;

  private ConflictState(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return this.name;
  }
}
