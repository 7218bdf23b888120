package talvatra;

import java.nio.file.Path;

public interface IgnoreFilter {
    /**
     * Filter that never ignores any path.
     */
    IgnoreFilter NONE = (node, depth, childPath) -> false;

    boolean shallIgnore(SvnPath node, Depth3 depth, Path path);

}
