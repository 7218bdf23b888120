package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Pair of a local url and the base url it is checked against.
 */
public final class WorkingCopyPair {
  @NotNull
  private final SvnUrl local;
  @NotNull
  private final SvnUrl base;

  /**
   * Ctor.
   *
   * @param local local url, may differ from the base url.
   * @param base  base url; must be valid for the local url
   */
  public WorkingCopyPair(@NotNull SvnUrl local, @NotNull SvnUrl base) {
    this.local = local;
    this.base = base;
    // The fields are assigned before the check, so a base that is not valid for the local url
    // throws from the constructor and no instance escapes.
    Preconditions.checkArgument(base.isValidFor(local));
  }

  @Override
  public String toString() {
    return local + " (base=" + base + ")";
  }

  /**
   * @return local url
   */
  @NotNull
  public SvnUrl getLocal() {
    return local;
  }

  /**
   * @return base url
   */
  @NotNull
  public SvnUrl getBase() {
    return base;
  }

  /**
   * @return true if local and base url differ (modified)
   */
  public boolean isModified() {
    // Relies on SvnUrl equality; an unmodified pair is one whose local url equals its base.
    return !local.equals(base);
  }
}
