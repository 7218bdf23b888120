/*
 * Immutable holder that pairs a file system Path with a name; neither value is checked for null.
 */
package talvatra;

import java.nio.file.Path;

public class PathRef {
  private final Path path;
  private final String name;

  public PathRef(final Path path, final String name) {
    this.path = path;
    this.name = name;
  }

  public Path getPath() {
    return path;
  }

  public String getName() {
    return name;
  }
}
