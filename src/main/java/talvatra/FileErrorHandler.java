/*
 * Logs each I/O error met while walking a file tree to TreeVisitor.LOG, with its message and
 * exception attached.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.Path;

class FileErrorHandler extends com.miratra.common.io.FileTreeWalker {
    final AbstractBugReport visitor;

    FileErrorHandler(AbstractBugReport visitor) {
        this.visitor = visitor;
    }

    @Override
    protected void onError(IOException io, Path path) {
        TreeVisitor.LOG.error(io.getMessage(), io);
    }
}
