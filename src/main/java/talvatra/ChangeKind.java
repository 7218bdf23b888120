/*
 * Closed set of eight change kinds, each a shared constant holding a lowercase label; the private
 * constructor allows no others, so kinds compare by identity, and toString yields the label, as
 * CommittableItem prints it.
 */
package talvatra;

public final class ChangeKind {
  public static final ChangeKind ADDED = new ChangeKind("added");
  public static final ChangeKind COPIED = new ChangeKind("copied");
  public static final ChangeKind MOVED = new ChangeKind("moved");
  public static final ChangeKind MODIFIED_CONTENT = new ChangeKind("modified-content");
  public static final ChangeKind MODIFIED_PROPERTIES = new ChangeKind("modified-properties");
  public static final ChangeKind MODIFIED_CONTENT_PROPERTIES = new ChangeKind("modified-content-properties");
  public static final ChangeKind REMOVED = new ChangeKind("removed");
  public static final ChangeKind REPLACED = new ChangeKind("replaced");

  private final String label;


  private ChangeKind(String label) {
    this.label = label;
  }


  @Override
  public String toString() {
    return label;
  }
}
