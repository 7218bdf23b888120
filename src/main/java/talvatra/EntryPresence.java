/*
 * Fixed set of three presence values, each pairing a text label with a one-character symbol; the
 * private constructor limits instances to these constants, so identity comparison works.
 */
package talvatra;

/**
 * Flag on how a node appears in the working copy.
 */
public final class EntryPresence {

  public static final EntryPresence NORMAL = new EntryPresence("present", ' ');
  public static final EntryPresence IGNORED = new EntryPresence("ignored", 'i');
  public static final EntryPresence MISSING = new EntryPresence("absent", 'x');

  private final String label;
  private final char symbol;

  private EntryPresence(String label, char symbol) {
    this.label = label;
    this.symbol = symbol;
  }

  @Override
  public String toString() {
    return label;
  }
}
