/*
 * A fixed set of four working-copy states. The private constructor keeps these the only instances,
 * so states are compared by identity, and toString returns the label.
 */
package talvatra;

public final class WorkingCopyState {
  public static final WorkingCopyState UNKNOWN = new WorkingCopyState("unknown");
  public static final WorkingCopyState KNOWN = new WorkingCopyState("known");
  public static final WorkingCopyState MANAGED = new WorkingCopyState("managed");
  public static final WorkingCopyState PRESENT = new WorkingCopyState("present");
  private final String label;

  private WorkingCopyState(final String lab) {
    this.label = lab;
  }

  @Override
  public String toString() {
    return this.label;
  }
}
