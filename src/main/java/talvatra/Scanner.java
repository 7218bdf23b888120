/*
 * Source of directory statuses that refresh threads stream into the store.
 */
package talvatra;

import java.nio.file.Path;
import java.util.List;

public interface Scanner {
    List<Path> scan(Path path, boolean recursive, StatusListener handler);

    boolean isDirectory(Path path);
}
