/*
 * Fixed set of three transfer phases that can be compared by identity, since the constructor is
 * private; toString returns the label.
 */
package talvatra;

public final class TransferPhase {
  public static final TransferPhase WRITING = new TransferPhase("writing");
  public static final TransferPhase READING = new TransferPhase("reading");
  public static final TransferPhase SPOOLING = new TransferPhase("spooling");

  private final String label;
  private TransferPhase(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return label;
  }
}
