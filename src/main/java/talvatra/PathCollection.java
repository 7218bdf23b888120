package talvatra;

import java.nio.file.Path;
import java.util.LinkedHashSet;

/**
 * The files a walker collected, each once, in the order they were added.
 */
final class PathCollection extends LinkedHashSet<Path> {
}
