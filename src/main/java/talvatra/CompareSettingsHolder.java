/*
 * Wraps an ItemTableController over the given table and exposes that table and its recursive flag.
 */
package talvatra;

final class CompareSettingsHolder extends ItemSelectionBase {
  private final ItemTableController helper;

  public CompareSettingsHolder(ItemTable table) {
    this.helper = new ItemTableController(this, table, false);
  }

  public ItemTable getSettings() {
    return this.helper.getTable();
  }

  public boolean isRecursive() {
    return this.helper.isRecursive();
  }
}
