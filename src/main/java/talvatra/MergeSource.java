/*
 * Holds an immutable pair of a merge target URL and a source location, which can be written to and
 * restored from a settings store under the keys "target" and "location".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers the target and the location of a merge source.
 */
public class MergeSource implements Persistable {

  private final SvnUrl target;
  private final PegRevision location;

  public static MergeSource create(SvnUrl target, PegRevision location) {
    return new MergeSource(target, location);
  }

  @Nullable
  public static MergeSource read(SettingsStore container) {
    SvnUrl target = SvnValueStore.getRevision(container, "target");
    PegRevision location = SvnValueStore.getPegRevision(container, "location");
    // Reading yields null unless both values are present, so a partially stored entry is dropped
    // rather than restored with a null field.
    if (target != null && location != null) {
      return new MergeSource(target, location);
    }
    return null;
  }

  private MergeSource(SvnUrl target, PegRevision location) {
    this.target = target;
    this.location = location;
  }

  @Override
  public void store(@NotNull SettingsStore container) {
    SvnValueStore.putRevision(container, "target", target);
    SvnValueStore.putPegRevision(container, "location", location);
  }

  public PegRevision getLocation() {
    return this.location;
  }

  public SvnUrl getTarget() {
    return this.target;
  }
}
