/*
 * Runs once an initial workspace scan completes. It logs the time since the task was constructed,
 * the number of files and directories across every working-copy model and the resulting rate. It
 * then unregisters the optional change listener and reloads the completion listener on the
 * application thread. If the host's workspace root has been replaced in the meantime, it only logs
 * a warning.
 */
package talvatra;

final class ScanStatisticsTask implements Runnable {
    private final RepositoryRoot workspace;
    private final Host context;
    private final ProjectTransactions completionListener;
    private final ChangeListener2 postProcessor;
    private final long startMillis;

    ScanStatisticsTask(RepositoryRoot workspace, Host context, ProjectTransactions completionListener, ChangeListener2 postProcessor) {
        this.workspace = workspace;
        this.context = context;
        this.completionListener = completionListener;
        this.postProcessor = postProcessor;
        // The clock starts at construction, so the task has to be created right when the scan is
        // requested.
        this.startMillis = System.currentTimeMillis();
    }

    @Override
    public void run() {
        double duration = (double) (System.currentTimeMillis() - this.startMillis) / 1000.0D;
        RepositoryRoot currentWorkspace = context.getRoot();
        // Identity check: a different root object means the workspace changed during the scan, so
        // both the statistics and the follow-up are skipped.
        if (currentWorkspace != workspace) {
            StatusUpdater.log.warn("Unexpected workspace root " + currentWorkspace + " instead of " + workspace);
        } else {
            HeightListener fileCounter = new HeightListener();
            HeightListener folderCounter = new HeightListener();

            for (WorkingCopyModel workingCopyModel : (Iterable<WorkingCopyModel>) (WorkingCopyModels) Preconditions.checkNotNull(workspace.getModels())) {
                workingCopyModel.visitModels(FileKey.ROOT, (directory, files, subdirectories, info) -> {
                    // Each visited directory counts once as a folder and adds its number of files.
                    folderCounter.increment();
                    fileCounter.add(files.size());
                    return true;
                });
            }

            // The rate keeps three decimals. For example, 1500 items in 2.0 s gives 750.0 × 1000 =
            // 750000 after the int cast, then 750.0 after dividing back. A zero duration makes the
            // quotient infinite, which the cast clamps to Integer.MAX_VALUE.
            int itemsPerSecondAsInt = (int) ((double) (fileCounter.get() + folderCounter.get()) / (duration) * 1000.0D);
            double itemsPerSecond = (double) itemsPerSecondAsInt / 1000.0D;
            StatusUpdater.log.info("Scanning of " + workspace.getRootDirectory() + " took " + duration + " seconds. Project has " + fileCounter.get() + " files in " + folderCounter.get() + " directories (" + itemsPerSecond + " entries per second).");
            // postProcessor is null when StatusUpdater ran without a scope.
            ApplicationContext.runLater(() -> {
                if (postProcessor != null) {
                    postProcessor.unregister();
                }

                completionListener.reload();
            });
        }
    }
}
