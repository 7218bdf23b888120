package talvatra;

import org.jetbrains.annotations.NotNull;

public abstract class NamedItemBase extends NamedElement {
  protected NamedItemBase(@NotNull String name, @NotNull AuthProvider authSupplier) {
    // The supplier is read once, at construction.
    super(name, authSupplier.get());
  }
}
