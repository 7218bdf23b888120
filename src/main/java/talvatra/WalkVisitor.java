package talvatra;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

import org.jetbrains.annotations.NotNull;

/**
 * Walks an unversioned directory on disk for a working copy scan: each directory goes to the
 * scanner, which reports it and decides whether to descend, and each file in range is reported as
 * unversioned or ignored.
 */
final class WalkVisitor extends SimpleFileVisitor<Path> {
    private final WorkingCopyScanner scanner;

    WalkVisitor(@NotNull final WorkingCopyScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) {
        final FileKey localPath = toLocalPath(dir);
        final EntryPresence presence = scanner.getIgnoreState(localPath);
        return scanner.handleUnmanaged(dir, localPath, presence) ? FileVisitResult.SKIP_SUBTREE : FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) {
        final FileKey localPath = toLocalPath(file);
        if (scanner.wcRanges.contains(localPath, true)) {
            final RevisionRange2 info = scanner.scanOptions.isAnyExtra() ? scanner.createFileInfo(attrs) : null;
            final EntryPresence presence = scanner.getIgnoreState(localPath);
            scanner.statusHandler.onLockInfo(DirStatus.createFromEntry(scanner.workingCopyRoot, localPath, info, presence, false, null));
        }
        return FileVisitResult.CONTINUE;
    }

    @NotNull
    private FileKey toLocalPath(@NotNull final Path path) {
        return Preconditions.checkNotNull(PathUtil.relativize(scanner.workingCopyRoot, path));
    }
}
