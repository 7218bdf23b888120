/*
 * Immutable wrapper carrying one StatusOptions, annotated non-null, which the getter returns
 * unchanged.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class StatusOptionsHolder {
  private final StatusOptions options;

  public StatusOptionsHolder(@NotNull StatusOptions options) {
    this.options = options;
  }

  @NotNull
  public StatusOptions getOptions() {
    return options;
  }
}
