/*
 * Holds the set of ignored paths, loaded from the "ignoredPaths" settings list at construction.
 * addPaths stores each path in the form PathNames.normalize returns, then writes the whole set
 * back. getPaths returns a read-only view.
 */
package talvatra;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.miratra.util.io.PathNames;

public final class IgnoredPaths {
  private final Set paths = new HashSet();
  private final SettingsStore settings;

  public IgnoredPaths(final SettingsStore settings) {
    this.settings = settings;

    SettingsAccess.readList("ignoredPaths", paths, settings);
  }

  public void addPaths(final Collection/*<Path>*/ set) {
    for (Object attr : set) {
      this.paths.add(PathNames.normalize((Path)attr));
    }
    SettingsAccess.writeList("ignoredPaths", this.paths, this.settings);
  }

  public Set getPaths() {
    return Collections.unmodifiableSet(this.paths);
  }
}
