/*
 * Immutable description of one transaction layout: its display name, its action key, the grouper
 * that builds the tree (null for the ungrouped layout) and the selection applier used after
 * switching. Instances are shared static values, so comparing them by identity is meaningful.
 */
package talvatra;

final class LayoutEntry {
  private final String name;
  private final String description;
  private final ActionId key;
  private final TransactionGrouper grouper;
  private final SelectionApplier panel;

  public LayoutEntry(String name, final String desc, ActionId key, TransactionGrouper gr, SelectionApplier pnl) {
    this.name = name;
    this.description = desc;
    this.key = key;
    this.grouper = gr;
    this.panel = pnl;
  }

  public String getName() {
    return this.name;
  }

  public TransactionGrouper getGrouper() {
    return this.grouper;
  }

  public ActionId getKey() {
    return this.key;
  }

  public SelectionApplier getPanel() {
    return panel;
  }
}
