package com.miratra.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

import org.jetbrains.annotations.NotNull;

/**
 * Runs an external command to its end; its output is read on the executor and discarded.
 */
public final class ProcessRunner {

    @NotNull
    private final List<String> command;
    @NotNull
    private final Executor executor;

    public ProcessRunner(@NotNull final List<String> command, @NotNull final Executor executor) {
        this.command = new ArrayList<>(command);
        this.executor = executor;
    }

    /**
     * Blocks until the process has ended. A start failure, a read error or an exit code other
     * than 0 throws.
     */
    public void execute() throws ProcessException {
        final Process process;
        try {
            process = new ProcessBuilder(command).start();
            process.getOutputStream().close();
        } catch (final IOException e) {
            throw new ProcessException(e);
        }

        final String name = command.get(0);
        final Semaphore finished = new Semaphore(0);
        final ProcessOutputPumper output = ProcessOutputPumper.start(name + " output", process.getInputStream(),
                stream -> stream.transferTo(OutputStream.nullOutputStream()), finished, false, executor);
        final ProcessOutputPumper errors = ProcessOutputPumper.start(name + " errors", process.getErrorStream(),
                stream -> stream.transferTo(OutputStream.nullOutputStream()), finished, false, executor);

        final int exitCode;
        try {
            finished.acquire(2);
            exitCode = process.waitFor();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            process.destroy();
            ProcessOutputPumper.close(output);
            ProcessOutputPumper.close(errors);
            throw new ProcessException(new IOException("Interrupted while waiting for " + name, e));
        }

        ProcessOutputPumper.throwIfFailed(output);
        ProcessOutputPumper.throwIfFailed(errors);
        if (exitCode != 0) {
            throw new ProcessException(new IOException(name + " exited with code " + exitCode));
        }
    }
}
