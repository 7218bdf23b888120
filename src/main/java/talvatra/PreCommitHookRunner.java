/*
 * Runs an external pre-commit hook once for each file set and returns the list unchanged. For each
 * set it writes the item paths to a temp file and starts the hook in the working copy. The hook
 * receives the working copy path and the temp file as arguments. Its stdout and stderr are drained
 * on the executor by two HookOutputReaders. A non-zero exit code or a failure to run throws
 * CacheException, which stops the remaining sets. The temp file is deleted after every set.
 */
package talvatra;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.Nullable;

import com.miratra.util.io.PathNames;

final class PreCommitHookRunner implements ListTransformer {
    private static final Logger2 log = LoggerFactory.getLogger("talvatra.pre-commit-hook");

    private final @Nullable Path hookPath;
    private final Executor executor;

    public PreCommitHookRunner(@Nullable final Path hookPath, Executor executor) {
        this.hookPath = hookPath;
        this.executor = executor;
    }

    @Override
    public List transform(final List fileSets, final SvnSession session, final NotifyListener listener) {
        // With no hook configured, or a path that is not a regular file, nothing runs and no error
        // is raised.
        if (hookPath != null && Files.isRegularFile(hookPath)) {
            runHooks(hookPath, fileSets);
        }
        // The list passes through unchanged. The hook can only veto the commit by throwing.
        return fileSets;
    }

    private void runHooks(final Path hookPath, final List fileSets) {
        for (CommitSettings fileSet : (List<CommitSettings>) fileSets) {
            final Path workDir = fileSet.getKey().getKey().toFilePath();
            Path tempFile;
            try {
                // If the temp file cannot be created, the error is logged and only this set is
                // skipped: its hook is not run.
                tempFile = Files.createTempFile("talvatra", null);
            } catch (IOException e) {
                log.error(e.getMessage());
                continue;
            }
            Process process = null;
            try {
                writeMessages(tempFile, fileSet);
                final Path filePath = fileSet.getKey().getKey().toFilePath();
                // The hook is invoked as: hook path, working copy path, temp file path.
                final ProcessBuilder processBuilder = new ProcessBuilder(
                        PathNames.toPathString(hookPath),
                        PathNames.toPathString(filePath),
                        PathNames.toPathString(tempFile)
                );
                processBuilder.directory(workDir.toFile());
                process = processBuilder.start();

                // The semaphore starts at zero, and each of the two readers releases one permit
                // when its stream ends.
                final Semaphore semaphore = new Semaphore(0);
                final HookOutputReader outputReader = new HookOutputReader("stdout", process.getInputStream(), semaphore);
                final HookOutputReader errorReader = new HookOutputReader("stderr", process.getErrorStream(), semaphore);

                // The readers run alongside waitFor so the hook cannot block on a full output
                // pipe.
                executor.execute(outputReader);
                executor.execute(errorReader);

                final int exitCode = process.waitFor();
                // wait until both output readers are done
                semaphore.acquire(2);

                // For example, exit code 1 gives "Pre-commit hook 'name' failed with return code
                // 1.".
                if (exitCode != 0) {
                    throw new CacheException("Pre-commit hook '" + PathNames.getName(hookPath) +
                            "' failed with return code " + exitCode + ".");
                }
            } catch (IOException | InterruptedException e) {
                log.error(e.getMessage());
                if (process != null) {
                    process.destroy();
                }
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                throw new CacheException("Pre-commit hook '" + PathNames.getName(hookPath) +
                        "' could not be run: " + e.getMessage());
            } finally {
                // The temp file is deleted whether the hook succeeded or threw. A failed delete is
                // only logged.
                if (!PathNames.delete(tempFile)) {
                    log.warn("Could not delete '" + tempFile + "'.");
                }
            }
        }
    }

    /**
     * Writes one line per commit item holding its status path, in UTF-8 as Files.newBufferedWriter
     * uses by default.
     */
    private static void writeMessages(final Path tempFile, final CommitSettings fileSet) throws IOException {
        try (PrintWriter writer = new PrintWriter(Files.newBufferedWriter(tempFile))) {
            final Iterable<CommitItem2> items = (Iterable<CommitItem2>) fileSet.getOptions();
            for (CommitItem2 item : items) {
                writer.println(item.getStatus().getPathString());
            }
        }
    }
}
