/*
 * Decides per file key, depth and path whether to skip it; NONE skips nothing.
 */
package talvatra;

import java.nio.file.Path;

public interface IgnoreFilter {
    IgnoreFilter NONE = (node, depth, childPath) -> false;

    boolean shallIgnore(FileKey node, Depth3 depth, Path path);

}
