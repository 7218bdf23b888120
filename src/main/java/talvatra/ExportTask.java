/*
 * Runs an export in two phases with one progress handler: the walker first gathers items from the
 * file list provider, then collect writes them out. An I/O failure is logged and turned into a
 * result that shows an error dialog; cancellation and success both return null.
 */
package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

final class ExportTask implements Task {
	private static final Logger2 LOG = LoggerFactory.getLogger("sc.action.export");
	private final FileListProvider/*<Path>*/ fileSource;
	private final AbstractFileWalker exporter;

	public ExportTask(final @NotNull AbstractFileWalker exporter, final @NotNull FileListProvider/*<Path>*/ fileSource) {
		this.exporter = exporter;
		this.fileSource = fileSource;
	}

	@Override
	public TaskResult run(final @NotNull ErrorHandler handler, final @NotNull CancelToken cancelToken) {
		try {
			// Marks the work as cancellable before either phase starts, so the cancellation checks
			// in collect can take effect.
			cancelToken.setCancellable(true);

			handler.setText(ExportBackupMessages.getSearchingMessage());
			exporter.addItems(fileSource);

			handler.setText(ExportBackupMessages.getExportingMessage());
			// Gathering has finished here, so writing reports through a sub-range of the handler.
			exporter.collect(SubProgress.create(handler, 1L, 10L, 10L), cancelToken);
		} catch (IOException e) {
			LOG.error("", e);
			final String errorText = new ErrorFormatter(40, 50, 60).format("An I/O-error occurred.\n\nDetails:\n" + e.getMessage());
			// The dialog is not shown here; the returned result shows it later with the error sink
			// it is given.
			return errorSink -> Dialogs.showError(null, "Exporting files", errorText, null, false, errorSink);
		} catch (CancellationException e) {
			// Ignore.
		}

		return null;
	}
}
