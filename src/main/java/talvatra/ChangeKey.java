/*
 * Identifies a change by repository location, source URL, target URL and name, so it can serve as
 * a hash key.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ChangeKey {
  private final SvnUrl source;
  private final SvnUrl target;
  private final String name;
  private final RepoPath2 key;

  public ChangeKey(@NotNull RepoPath2 location, @NotNull SvnUrl source, @NotNull SvnUrl target, String name) {
    this.key = location;
    this.source = source;
    this.target = target;
    this.name = name;
  }

  @Override
  public int hashCode() {
    // Hashes only the location; keys that are equal always share a location, so this agrees with
    // equals, and keys that differ only in source, target or name land in one bucket.
    return key.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    // The exact class check means an instance of a subclass never equals an instance of this
    // class.
    if (o == null || o.getClass() != this.getClass()) {
      return false;
    }
    return Objects.equals(key, ((ChangeKey) o).key)
        && Objects.equals(source, ((ChangeKey) o).source)
        && Objects.equals(target, ((ChangeKey) o).target)
        && Objects.equals(name, ((ChangeKey) o).name);
  }

  public RepoPath2 getKey() {
    return key;
  }

  public SvnUrl getSource() {
    return source;
  }

  public String getName() {
    return name;
  }
}
