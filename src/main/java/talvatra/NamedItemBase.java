package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class NamedItemBase extends ValueColumn {
  protected NamedItemBase(@NotNull String name, @NotNull AuthProvider authSupplier) {
    // The column reads through the supplier, like DateColumn.
    super(name, authSupplier);
  }
}
