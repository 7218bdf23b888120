/*
 * Callback receiving either a computed FileStatus2 or a plain filesystem path.
 */
package talvatra;

import java.nio.file.Path;

/**
 * Handles status events.
 */

public interface StatusListener {
  void onStatus(FileStatus2 s);

  void onPath(Path path);
}
