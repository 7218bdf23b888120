/*
 * Path filter that rejects each path holding a regular file at .svn/entries and accepts all
 * others, including paths where that entry is missing or is a directory.
 */
package talvatra;

import java.nio.file.Files;
import java.nio.file.Path;

import com.miratra.common.io.PathFilter;
import com.miratra.common.io.PathRoot;

class WorkingCopyDirectoryFilter extends PathFilter {
    final ChooseDirectoryPage owner;

    WorkingCopyDirectoryFilter(ChooseDirectoryPage page, PathRoot root, boolean href) {
        super(root, href);
        this.owner = page;
    }

    @Override
    protected boolean accept(Path path) {
        return !Files.isRegularFile(path.resolve(".svn/entries"));
    }
}
