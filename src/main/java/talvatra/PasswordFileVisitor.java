/*
 * File-tree visitor that looks for a file named passwords.xml in the root or in its direct
 * subdirectories. When it finds one, it shows a notice naming the root and ends the walk. Deeper
 * directories have their subtrees skipped, and entries that fail to read are passed over so the
 * walk goes on. The untyped overrides cast each Object to Path and hand off to the typed methods.
 */
package talvatra;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import com.miratra.util.io.PathNames;

class PasswordFileVisitor extends SimpleFileVisitor {
    final Path root;

    PasswordFileVisitor(Path path) {
        this.root = path;
    }

    public FileVisitResult previsitDirectory(Path path, BasicFileAttributes basicFileAttributes) {
        // For root R, both R and R/a are entered, but R/a/b returns SKIP_SUBTREE, so files two
        // directory levels down are never visited.
        return path != root && !root.equals(path.getParent()) ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
    }

    public FileVisitResult visitPasswordFile(Path path, BasicFileAttributes basicFileAttributes) {
        if (PathNames.getName(path).equals("passwords.xml")) {
            Notices.show("Note: Older versions of TalvaTra have stored passwords just weakly scrambled. Please consider to remove old 'passwords.xml' files from the TalvaTra settings directory\n\n     " + root + "\n\n(and subdirectories).");
            // TERMINATE stops the walk at the first match, so the notice appears at most once per
            // walk.
            return FileVisitResult.TERMINATE;
        } else {
            return FileVisitResult.CONTINUE;
        }
    }

    /**
     * Returning CONTINUE instead of rethrowing keeps one unreadable entry from aborting the whole
     * scan.
     */
    public FileVisitResult handleVisitFailure(Path path, IOException e) {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Object obj, IOException e) {
        return handleVisitFailure((Path) obj, e);
    }

    @Override
    public FileVisitResult visitFile(Object obj, BasicFileAttributes basicFileAttributes) {
        return visitPasswordFile((Path) obj, basicFileAttributes);
    }

    @Override
    public FileVisitResult preVisitDirectory(Object obj, BasicFileAttributes basicFileAttributes) {
        return previsitDirectory((Path) obj, basicFileAttributes);
    }
}
