/*
 * Table column that shows one custom property per row, read from the node's data under the
 * property name. A missing value gives null text.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class PropertyColumn extends LabelProvider {

  private final String propertyName;

  public PropertyColumn(String propertyName) {
    super(propertyName);
    this.propertyName = propertyName;
  }

  public String getPropertyValue(@NotNull RevisionNode path) {
    Object value = path.getNodeData().get(propertyName);

    return value != null ? value.toString(): null;
  }

  @Override
  public String getText(@NotNull Object item) {
    return getPropertyValue((RevisionNode) item);
  }
}
