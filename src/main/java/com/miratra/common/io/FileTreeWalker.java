package com.miratra.common.io;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Walks a directory tree and hands each regular file to a consumer; entries that can't be read go
 * to {@link #onError(IOException, Path)} and the walk goes on.
 */
public abstract class FileTreeWalker {

    public void walk(@NotNull Path root, @NotNull Consumer<Path> fileConsumer) {
        try {
            Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    if (attrs.isRegularFile()) {
                        fileConsumer.accept(file);
                    }
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult visitFileFailed(Path file, IOException exc) {
                    onError(exc, file);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            onError(e, root);
        }
    }

    protected abstract void onError(@NotNull IOException error, @NotNull Path path);
}
