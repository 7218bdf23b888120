package com.miratra.sc.application;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executor;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

import talvatra.AbstractProgressTask;
import talvatra.FileLogConfig;

/**
 * Opens the program's log file with the application the system associates with it.
 */
public final class LogFileAction extends AbstractProgressTask {

    @NotNull
    private final FileLogConfig logSupport;
    @NotNull
    private final Executor guiExecutor;

    public LogFileAction(@NotNull FileLogConfig logSupport, @NotNull Executor guiExecutor) {
        this.logSupport = logSupport;
        this.guiExecutor = guiExecutor;
        updateState();
    }

    /**
     * Enabled once the log file has been written.
     */
    @Override
    protected boolean computeEnabled() {
        return Files.isRegularFile(logSupport.getLogFile());
    }

    @Override
    protected void execute() {
        Path logFile = logSupport.getLogFile().toAbsolutePath();
        guiExecutor.execute(() -> Program.launch(logFile.toString()));
    }
}
